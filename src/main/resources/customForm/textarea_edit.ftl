<#-- A multi-line text item. -->
<div class="form-group">
<label class="col-sm-${form.extMap.labelCol}">${item.labelDisplayNameZh!}</label>
<div class="col-sm-${form.extMap.inputCol}"><textarea name="${item.attrName!}"<#if item.required> required</#if>>${item.defaultValue!}</textarea></div>
</div>
