package com.zaltavo.adplugins;

import com.zaltavo.hyb_plugin.ADPlugin;

/**
 * The extra plugin a page can name; it offers no action of its own beyond ADPlugin's.
 */
public class ADExtraPlugin extends ADPlugin {
}
