<%@ page contentType="text/html; charset=UTF-8" import="org.opencms.i18n.CmsEncoder" %><%@ taglib uri="http://www.pelvavel.com/taglib/mail" prefix="mail" %><html><head><title>Mail</title></head><body>
<%-- Sends a mail with the mail tag; its attributes and body come from the request. --%>
<% if (request.getParameter("to") != null) { %>
<mail:mail to='<%= request.getParameter("to") %>' from='<%= request.getParameter("from") %>' subject='<%= request.getParameter("subject") %>' host='<%= request.getParameter("host") %>'><%= request.getParameter("body") %></mail:mail>
<p>Status <span class="statusCode"><%= pageContext.getAttribute("statusCode") %></span>:
<span class="statusDescription"><%= CmsEncoder.escapeXml((String)pageContext.getAttribute("statusDescription")) %></span></p>
<% } %>
<form action="mail.jsp" method="POST">
<p>To <input name="to"> From <input name="from"> Subject <input name="subject"> Host <input name="host" value="127.0.0.1"></p>
<p><textarea name="body"></textarea> <input type="submit" value="send"></p>
</form>
</body></html>
