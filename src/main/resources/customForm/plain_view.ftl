<#-- A form item shown as text. -->
<div class="form-group">
<label class="col-sm-${form.extMap.labelCol}">${item.labelDisplayNameZh!}</label>
<div class="col-sm-${form.extMap.inputCol}"><span name="${item.attrName!}">${item.defaultValue!}</span></div>
</div>
