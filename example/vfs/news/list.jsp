<%@ page contentType="text/html; charset=UTF-8" import="com.pelvavel.master.CmsContentMaster, example.news.CmsNews, org.opencms.i18n.CmsEncoder, java.util.*" %><%
// Lists the news items of a front-end filter, named by the parameter "filter", with the parameters
// "channel" (a channel below /news/), "count" (latest items) or "range" (such as "1-10").
CmsNews news = new CmsNews();
news.init(request);
String filter = (request.getParameter("filter") != null) ? request.getParameter("filter") : "filterChannelDateDesc";
String channel = request.getParameter("channel");
String count = request.getParameter("count");
String range = request.getParameter("range");
Vector items;
if (range != null) {
    items = (Vector)CmsNews.class.getMethod(filter, new Class[] {org.opencms.file.CmsObject.class, Integer.class, Class.class, String.class})
        .invoke(null, new Object[] {news.getCmsObject(), new Integer(CmsNews.SUB_ID), CmsNews.class, range});
} else if (count != null) {
    items = (Vector)CmsNews.class.getMethod(filter, new Class[] {String.class, int.class}).invoke(news, new Object[] {channel, Integer.valueOf(count)});
} else if (channel != null) {
    items = (Vector)CmsNews.class.getMethod(filter, new Class[] {String.class}).invoke(news, new Object[] {channel});
} else {
    items = (Vector)CmsNews.class.getMethod(filter, new Class[0]).invoke(news, new Object[0]);
}
%><html><head><title>News</title></head><body>
<h1>News</h1>
<ul>
<% for (Iterator i = items.iterator(); i.hasNext();) {
    CmsNews item = (CmsNews)i.next(); %>
<li><span class="title"><%= CmsEncoder.escapeXml(item.getTitle()) %></span> <%= item.getPublicationDateString() %>
<%  for (Iterator a = new TreeMap(item.getLinkToAttachment()).entrySet().iterator(); a.hasNext();) {
        Map.Entry link = (Map.Entry)a.next(); %>
 <a href="/showmedia?<%= CmsEncoder.escapeXml((String)link.getValue()) %>"><%= link.getKey() %></a>
<%  } %></li>
<% } %>
</ul>
</body></html>
