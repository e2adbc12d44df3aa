<#-- A link that expands the items after it. -->
<div class="form-group"><a href="javascript:;" class="expand">${item.labelDisplayNameZh!}</a></div>
