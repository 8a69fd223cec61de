<%@ page contentType="text/html; charset=UTF-8" %><html><head><title>Example news</title></head><body>
<h1>Example news</h1>
<ul>
<li><a href="edit.jsp">Write a news item</a></li>
<li><a href="login.jsp">Edit your news item</a></li>
<li><a href="list.jsp?channel=general">News of the channel general</a>, <a href="list.jsp?channel=sport">sport</a></li>
<li><a href="list.jsp?filter=filterChannelOnlyLatestDateDesc&amp;channel=general&amp;count=3">The latest 3</a></li>
<li><a href="list.jsp?filter=filterRangeDateDesc&amp;range=1-10">All news, 1 to 10</a></li>
<li><a href="mail.jsp">Send a mail</a></li>
</ul>
</body></html>
