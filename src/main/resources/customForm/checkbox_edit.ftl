<#-- A checkbox item: one checkbox input per option. -->
<div class="form-group">
<label class="col-sm-${form.extMap.labelCol}">${item.labelDisplayNameZh!}</label>
<div class="col-sm-${form.extMap.inputCol}"><#list item.optionList as option><label><input type="checkbox" name="${item.attrName!}" value="${option.optionText}"<#if option.selected> checked</#if>>${option.optionText}</label></#list></div>
</div>
