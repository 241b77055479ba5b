package com.renbevia.velderioModule.controllers.containers;

/**
 * Names the icon glyphs the screens show; the glyph strings themselves live in
 * DataController.iconsConteyner.
 */
public enum IconsTypeEnum {
    /**
     * Each constant names one glyph in DataController.iconsConteyner; keep both in step.
     */
    icon_iconset_cash,
    icon_iconset_back,
    icon_iconset_date,
    icon_iconset_circle,
    icon_iconset_close_round,
    icon_iconset_error,
    icon_iconset_warning,
    icon_sp_icons_new_lock,
    icon_iconset_info_cilce
}
