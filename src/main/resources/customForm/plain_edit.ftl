<#-- A form item as a text input; extMap.shape 3 (hidden) gives a hidden input, extMap.attributeValue stands before the default value. -->
<div class="form-group">
<label class="col-sm-${form.extMap.labelCol}">${item.labelDisplayNameZh!}</label>
<div class="col-sm-${form.extMap.inputCol}"><input type="<#if (item.extMap.shape!1) == 3>hidden<#else>text</#if>" name="${item.attrName!}" value="${item.extMap.attributeValue!(item.defaultValue!)}"<#if item.required> required</#if>><#if (item.extMap.hasRemark)!false> <span class="remark">${item.remarkDisplayNameZh}</span></#if></div>
</div>
