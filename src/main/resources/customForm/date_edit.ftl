<#-- A date item: a text input that carries its date format. -->
<div class="form-group">
<label class="col-sm-${form.extMap.labelCol}">${item.labelDisplayNameZh!}</label>
<div class="col-sm-${form.extMap.inputCol}"><input type="text" class="date" data-format="${item.dateFormat!}" name="${item.attrName!}" value="${item.defaultValue!}"<#if item.required> required</#if>></div>
</div>
