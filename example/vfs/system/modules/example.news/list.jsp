<%@ page contentType="text/html; charset=UTF-8" import="com.opencms.defaults.CmsFilterMethod, com.opencms.defaults.master.*, example.news.*, org.opencms.file.CmsObject, org.opencms.flex.CmsFlexController, org.opencms.i18n.CmsEncoder, org.opencms.util.CmsUUID, java.lang.reflect.*, java.util.*" %><%
// The backoffice list of the news items: the module's filters with their parameter, the field
// columns, and the actions copy, publish and import.
CmsObject cms = CmsFlexController.getController(request).getCmsObject();
String action = request.getParameter("action");
String message = "";
try {
    if ("copy".equals(action)) {
        new CmsNews(cms, new CmsUUID(request.getParameter("id"))).copy(cms);
    } else if ("publish".equals(action)) {
        new CmsNews(cms, new CmsUUID(request.getParameter("id"))).publishResource(cms);
    } else if ("import".equals(action)) {
        CmsMasterDataSet dataset = new CmsMasterDataSet();
        if (request.getParameter("id").length() > 0) {
            dataset.m_masterId = new CmsUUID(request.getParameter("id"));
        }
        dataset.m_title = request.getParameter("title");
        dataset.m_channelToAdd.addAll(Arrays.asList(request.getParameter("channels").split(";")));
        dataset.m_mediaToAdd.add(new CmsMasterMedia(10, request.getParameter("medianame"), request.getParameter("mediatype"),
            request.getParameter("media").getBytes("UTF-8")));
        CmsNews imported = new CmsNews(cms, dataset);
        imported.setContactPerson(request.getParameter("person"));
        imported.setEmail(request.getParameter("email"));
        imported.importMaster();
    }
} catch (Exception e) {
    message = e.toString();
}
Vector filters = new CmsBackoffice().getFilterMethods(cms);
int selected = (request.getParameter("filter") != null) ? Integer.parseInt(request.getParameter("filter")) : 0;
CmsFilterMethod filter = (CmsFilterMethod)filters.get(selected);
String param = ((request.getParameter("param") != null) && (request.getParameter("param").length() > 0)) ? request.getParameter("param") : filter.getDefaultFilterParam();
List arguments = new ArrayList();
arguments.add(cms);
arguments.addAll(Arrays.asList(filter.getDefaultParameter()));
arguments.add(param);
Vector items = new Vector();
try {
    items = (Vector)filter.getFilterMethod().invoke(null, arguments.toArray());
} catch (InvocationTargetException e) {
    message = e.getCause().getMessage();
}
Vector names = (Vector)CmsNews.class.getMethod("getFieldNames", new Class[] {CmsObject.class}).invoke(null, new Object[] {cms});
Vector methods = (Vector)CmsNews.class.getMethod("getFieldMethods", new Class[] {CmsObject.class, Class.class}).invoke(null, new Object[] {cms, CmsNews.class});
boolean lockable = ((Boolean)CmsNews.class.getMethod("isLockable", new Class[0]).invoke(null, new Object[0])).booleanValue();
%><html><head><title>News - backoffice</title></head><body>
<form action="list.jsp" method="GET">
<select name="filter">
<% for (int i = 0; i < filters.size(); i++) { %>
<option value="<%= i %>" <%= (i == selected) ? "selected" : "" %>><%= CmsEncoder.escapeXml(((CmsFilterMethod)filters.get(i)).getFilterName()) %></option>
<% } %>
</select>
<input name="param" value="<%= CmsEncoder.escapeXml(param) %>"> <input type="submit" value="filter">
</form>
<p class="message"><%= message %></p>
<table>
<tr><% for (int i = 0; i < names.size(); i++) { %><th><%= names.get(i) %></th><% } %><% if (lockable) { %><th>lock</th><% } %><th></th></tr>
<% for (Iterator i = items.iterator(); i.hasNext();) {
    CmsNews item = (CmsNews)i.next(); %>
<tr class="item"><% for (int m = 0; m < methods.size(); m++) { %><td><%= CmsEncoder.escapeXml(String.valueOf(((Method)methods.get(m)).invoke(item, new Object[0]))) %></td><% } %>
<% if (lockable) { %><td><%= item.isLocked() ? "locked" : "" %></td><% } %>
<td><a href="edit.jsp?idedit=<%= item.getId() %>">edit</a>
 <a href="list.jsp?action=copy&amp;id=<%= item.getId() %>">copy</a>
 <a href="list.jsp?action=publish&amp;id=<%= item.getId() %>">publish</a> <span class="id"><%= item.getId() %></span></td></tr>
<% } %>
</table>
<h2>Import</h2>
<form action="list.jsp" method="POST">
<input type="hidden" name="action" value="import">
<p>Id (empty for a new item) <input name="id"></p>
<p>Title <input name="title"> Contact person <input name="person"> E-mail <input name="email"></p>
<p>Channels (separated by ";") <input name="channels" value="/news/general/"></p>
<p>Attachment: name <input name="medianame" value="note.txt"> type <input name="mediatype" value="text/plain"></p>
<p><textarea name="media"></textarea></p>
<p><input type="submit" value="import"></p>
</form>
</body></html>
