package com.renbevia.velderioModule.entities;

/**
 * Kind of CMS page that FaqAndRulesActivity shows; passed as the ITEM_TYPE intent extra.
 */
public enum CmsItemTypes {
    /**
     * The page that FaqAndRulesActivity shows is chosen by which of these constants arrives in
     * ITEM_TYPE.
     */
    FAQ,
    RULES,
    COPYRIGHT
}
