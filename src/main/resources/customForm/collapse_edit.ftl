<#-- A link that collapses the items after it. -->
<div class="form-group"><a href="javascript:;" class="collapse">${item.labelDisplayNameZh!}</a></div>
