package example.news;

import com.pelvavel.master.CmsContentMaster;
import com.opencms.workplace.CmsXmlLanguageFile;

import java.util.HashMap;
import java.util.Vector;

import org.opencms.file.CmsObject;

/**
 * The backoffice of the news items: their filters with the module's labels.<p>
 */
public class CmsBackoffice {

    /**
     * Returns the backoffice filters of the news items.<p>
     *
     * @param cms the current CmsObject
     * @return a vector of CmsFilterMethods
     * @throws Exception if a filter cannot be built
     */
    public Vector getFilterMethods(CmsObject cms) throws Exception {

        Vector filters = new Vector();
        String[] params = new CmsNews(cms).getParams();
        CmsXmlLanguageFile lang = new CmsXmlLanguageFile(cms, CmsNews.MODULE);
        CmsContentMaster.addBoFilterAllRangeDateDesc(cms, filters, params[1], lang, CmsNews.MODULE, CmsNews.SUB_ID, CmsNews.class);
        CmsContentMaster.addBoFilterChannelRangeDateDesc(cms, filters, params[2], lang, CmsNews.MODULE, CmsNews.SUB_ID, CmsNews.class);
        HashMap tokens = new HashMap();
        tokens.put("$ORDER_ATTRIBUTE_1", "DATA_INT_9 DESC");
        tokens.put("$ORDER_ATTRIBUTE_2", ", TITLE ASC");
        CmsContentMaster.addBoFilterOrderedByAttributeRange(cms, lang.getLanguageValue(CmsNews.MODULE + ".label.filter_sortorder"),
            tokens, filters, params[4], CmsNews.SUB_ID, CmsNews.class);
        return filters;
    }
}
