<%@ page contentType="text/html; charset=UTF-8" %><%
// The texts of the confirm page, one for each element that the controller includes.
String element = (String)request.getAttribute("__element");
if ("confirm_starttext".equals(element)) { %>
<p class="confirm">Thank you, your news item was saved:</p>
<% } else if ("confirm_middletext".equals(element)) { %>
<p>With these data you can edit it later; we have sent them to you by e-mail:</p>
<% } else if ("confirm_finaltext".equals(element)) { %>
<p>Your editors</p>
<% } %>
