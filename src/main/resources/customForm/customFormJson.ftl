<#-- The form's items as JSON, as factoryReset reads them back. -->
${formJson}
