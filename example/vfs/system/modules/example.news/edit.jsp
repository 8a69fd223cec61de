<%@ page contentType="text/html; charset=UTF-8" import="com.pelvavel.master.CmsEditableContentJspController, example.news.CmsNews, org.opencms.i18n.CmsEncoder, org.opencms.jsp.CmsJspActionElement, java.util.Iterator" %><html><head><title>News item - backoffice</title></head><body>
<%
// The backoffice edit form of a news item, opened by its id ("idedit"), with the channel selection.
CmsJspActionElement cms = new CmsJspActionElement(pageContext, request, response);
CmsEditableContentJspController controller = new CmsEditableContentJspController(cms, "/news/preview.jsp", null, null);
CmsNews news = new CmsNews();
controller.init(news);
if (request.getParameter("action") != null) {
    news.setTitle(request.getParameter("title"));
    news.setContactPerson(request.getParameter("person"));
    news.setEmail(request.getParameter("email"));
    news.setSortOrder(request.getParameter("sortorder"));
    news.setPublicationDateString(request.getParameter("published"));
    news.setPurgeDateString(request.getParameter("purge"));
}
%>
<% if (controller.showInputForm()) {
    for (Iterator i = controller.validateContent().iterator(); i.hasNext();) { %>
<p class="error"><%= i.next() %></p>
<%  }
    controller.inputFormInit(); %>
<p>Title <input name="title" value="<%= CmsEncoder.escapeXml(news.getTitle()) %>"></p>
<p>Contact person <input name="person" value="<%= CmsEncoder.escapeXml(news.getContactPerson()) %>"></p>
<p>E-mail <input name="email" value="<%= CmsEncoder.escapeXml(news.getEmail()) %>"></p>
<p>Sort order <input name="sortorder" value="<%= news.getSortOrder() %>"></p>
<p>Published <input name="published" value="<%= news.getPublicationDateString() %>"></p>
<p>Purge <input name="purge" value="<%= news.getPurgeDateString() %>"></p>
<p><input type="submit" value="save" onClick="setAction('save')"> <a href="list.jsp">back to the list</a></p>
<%  controller.inputFormEnd();
} %>
</body></html>
