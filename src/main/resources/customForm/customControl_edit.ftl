<#-- A custom control: a placeholder the page's script fills from its data element; extMap.attrName names its field. -->
<div class="form-group">
<label class="col-sm-${form.extMap.labelCol}">${item.labelDisplayNameZh!}</label>
<div class="col-sm-${form.extMap.inputCol}"><div name="${item.extMap.attrName!(item.attrName!)}" class="${item.className!}" data-element="${item.divDataElement!}" data-url="${item.dataUrl!}" data-shape="edit"></div></div>
</div>
