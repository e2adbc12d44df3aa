<html xmlns:o="urn:schemas-microsoft-com:office:office" xmlns:w="urn:schemas-microsoft-com:office:word">
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>权限报告</title></head>
<body>
<h1>${empName!}的权限报告</h1>
<h2>角色</h2>
<table border="1" cellspacing="0" cellpadding="4">
<tr><th>角色</th><th>说明</th></tr>
<#list roleList as role>
<tr><td>${role.roleName!}</td><td>${role.roleRule!}</td></tr>
</#list>
</table>
<h2>模块权限</h2>
<#list authModuleListMap as m>
<h3>${m.moduleName!}</h3>
<#list m.authModuleList as am>
<p>角色：${am.roleName!}</p>
<table border="1" cellspacing="0" cellpadding="4">
<tr><th>操作</th><th>限定条件</th><th>页面元素</th></tr>
<#list am.authOperList![] as op>
<tr><td>${op.operName!}</td><td>${op.condName!}</td><td><#list op.pageElementList![] as pe>${pe.pageName!}：${pe.operName!}（${pe.pageElementTypeName!}）<#sep><br></#list></td></tr>
</#list>
</table>
<#list am.deptRoleRuleScopeList![] as s>
<p>受控组织：${s.deptName!}（${s.treeName!}）${s.scopeType!}</p>
</#list>
<#list am.busiRoleRuleScopeList![] as s>
<p>受控业务：${s.moduleName!} ${s.domainObjectName!}.${s.domainObjectAttrName!}<#if s.subDomainObjectAttrName??>.${s.subDomainObjectAttrName}</#if>：${s.valDisplayDesc!}</p>
</#list>
</#list>
</#list>
</body>
</html>
