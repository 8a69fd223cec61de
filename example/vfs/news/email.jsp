<%@ page contentType="text/html; charset=UTF-8" import="example.news.CmsNews, org.opencms.i18n.CmsEncoder" %><%
// The notification e-mail of a saved news item, with its login data.
CmsNews news = (CmsNews)request.getAttribute("__contentInstance");
String editUrl = CmsEncoder.escapeXml((String)request.getAttribute("__editUrl"));
%><html><body>
<p>Your news item "<%= CmsEncoder.escapeXml(news.getTitle()) %>" was saved.</p>
<p>Id: <%= news.getUUID() %><br>E-mail: <%= CmsEncoder.escapeXml(news.getEmail()) %><br>Password: <%= CmsEncoder.escapeXml(news.getPassword()) %></p>
<p>Edit it at <a href="<%= editUrl %>"><%= editUrl %></a></p>
</body></html>
