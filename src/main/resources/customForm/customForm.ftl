<#-- A module form page as ModuleFormService fills it: the form, and the HTML of its items in their order. -->
<form id="${form.formId}">
<#list itemList as item>
${item!}
</#list>
</form>
