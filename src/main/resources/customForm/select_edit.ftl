<#-- A select item: its title as an empty first option, then its options. -->
<div class="form-group">
<label class="col-sm-${form.extMap.labelCol}">${item.labelDisplayNameZh!}</label>
<div class="col-sm-${form.extMap.inputCol}"><select name="${item.attrName!}"<#if item.required> required</#if>><#if item.selectTitle??><option value="">${item.selectTitle}</option></#if><#list item.optionList as option><option<#if option.selected> selected</#if>>${option.optionText}</option></#list></select></div>
</div>
