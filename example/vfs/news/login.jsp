<%@ page contentType="text/html; charset=UTF-8" import="com.pelvavel.master.CmsEditableContentJspController, com.pelvavel.master.CmsEditableContentMaster, org.opencms.jsp.CmsJspActionElement" %><%
// The login with the mailed data; a valid login goes on to the edit form.
CmsJspActionElement cms = new CmsJspActionElement(pageContext, request, response);
CmsEditableContentJspController controller = new CmsEditableContentJspController(cms);
CmsEditableContentMaster content = controller.loginFormInit(request.getParameter("cos-id"), request.getParameter("cos-email"), request.getParameter("cos-password"));
if (content != null) {
    controller.loginFormRedirect(content);
    return;
}
%><html><head><title>Login</title></head><body>
<h1>Edit your news item</h1>
<% if (request.getParameter("cos-id") != null) { %><p class="error">Wrong login data.</p><% } %>
<form action="login.jsp" method="POST">
<p>Id <input name="cos-id"></p>
<p>E-mail <input name="cos-email"></p>
<p>Password <input type="password" name="cos-password"></p>
<p><input type="submit" value="login"></p>
</form>
</body></html>
