<%@ page import="com.pelvavel.master.CmsEditableContentMaster, org.opencms.i18n.CmsEncoder" %><%
// the login data of the saved content item and its edit url, set by CmsEditableContentJspController
CmsEditableContentMaster content = (CmsEditableContentMaster)request.getAttribute("__contentInstance");
String editUrl = CmsEncoder.escapeXml((String)request.getAttribute("__editUrl"));
%><dl class="login-data">
<dt>Id</dt><dd class="cos-id"><%= content.getUUID() %></dd>
<dt>E-mail</dt><dd class="cos-email"><%= CmsEncoder.escapeXml(content.getEmail()) %></dd>
<dt>Password</dt><dd class="cos-password"><%= CmsEncoder.escapeXml(content.getPassword()) %></dd>
<dt>Edit</dt><dd><a href="<%= editUrl %>"><%= editUrl %></a></dd>
</dl>
