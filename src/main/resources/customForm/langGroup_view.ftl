<#-- One language of a multi-language group, shown as text. -->
<div class="form-group">
<label class="col-sm-${form.extMap.labelCol}">${item.labelDisplayNameZh!}</label>
<div class="col-sm-${form.extMap.inputCol}"><span name="${item.attrName!}" data-lang="${item.extMap.lang!}">${item.defaultValue!}</span></div>
</div>
