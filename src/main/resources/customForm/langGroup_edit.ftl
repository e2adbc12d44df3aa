<#-- One language of a multi-language group; extMap.lang names the language (zh, en, 3, 4). -->
<div class="form-group">
<label class="col-sm-${form.extMap.labelCol}">${item.labelDisplayNameZh!}</label>
<div class="col-sm-${form.extMap.inputCol}"><input type="text" name="${item.attrName!}" data-lang="${item.extMap.lang!}" value="${item.defaultValue!}"<#if item.required> required</#if>></div>
</div>
