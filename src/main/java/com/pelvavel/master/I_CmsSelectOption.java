package com.pelvavel.master;

/**
 * Interface for select option methods for content items.<p>
 *
 */
public interface I_CmsSelectOption {

    /**
     * Returns the "value" of the select option tag for this content item,
     * containing the UUID and sort order as follows: <br>
     * "\u00260050\u0026" + getId() + "\u0026" + getSortOrder() <br>
     * (if the content item implements this method, it will override the method in
     * {@link com.pelvavel.master.CmsEditableContentMaster#getSelectValue()}<p>
     *
     * @return the "value" of the select option tag for this content item
     */
    public String getSelectValue();

    /**
     * Returns the text of the select option tag for this content item,
     * containing the text and distance to the current date as follows: <br>
     * "\u0026" + getSortOrder() + "\u0026" + roomname <br>
     * (if the content item implements this method, it will override the method in
     * {@link com.pelvavel.master.CmsEditableContentMaster#getSelectOption()}<p>
     *
     * @return the text of the select option tag for this content item
     */
    public String getSelectOption();

}
