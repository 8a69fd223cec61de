package example.news;

import com.pelvavel.master.CmsEditableContentMaster;
import com.pelvavel.master.sql.CmsDbAccessMaster;
import com.opencms.defaults.master.CmsMasterDataSet;

import org.opencms.file.CmsObject;
import org.opencms.main.CmsException;
import org.opencms.util.CmsUUID;

/**
 * The content definition of the example module: a news item with title, contact, e-mail,
 * password, sort order, dates, channels and attachments.<p>
 */
public class CmsNews extends CmsEditableContentMaster {

    /** The sub id of the news items in the content records. */
    public static final int SUB_ID = 10001;

    /** The name of the module, the package of this class. */
    public static final String MODULE = "example.news";

    /** The module parameters, read when the class is loaded. */
    private static final String[] PARAMS;

    static {
        try {
            PARAMS = updateParams(null, SUB_ID, CmsNews.class, MODULE, "/news/", new CmsDbAccessMaster());
        } catch (CmsException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public CmsNews() {

        super();
    }

    public CmsNews(CmsObject cms) {

        super(cms);
    }

    public CmsNews(CmsObject cms, CmsMasterDataSet dataset) {

        super(cms, dataset);
    }

    public CmsNews(CmsObject cms, CmsUUID id) throws CmsException {

        super(cms, id);
    }

    public int getSubId() {

        return SUB_ID;
    }

    public Class getContentClass() {

        return CmsNews.class;
    }

    public String getNiceContentTypeName() {

        return "News";
    }

    public String[] getParams() {

        return PARAMS;
    }

    public String getMediaSelectBoxValue() {

        return PARAMS[3];
    }
}
