<%@ page contentType="text/html; charset=UTF-8" import="example.news.CmsNews, org.opencms.i18n.CmsEncoder" %><%
// The preview of the news item that the edit form handles.
CmsNews news = (CmsNews)request.getAttribute("__contentInstance");
%><div class="preview">
<h2><%= CmsEncoder.escapeXml(news.getTitle()) %></h2>
<p><%= news.getPublicationDateString() %>, <%= CmsEncoder.escapeXml(news.getContactPerson()) %>
 (<%= CmsEncoder.escapeXml(news.getEmail()) %>)</p>
</div>
