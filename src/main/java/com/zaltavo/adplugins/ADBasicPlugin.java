package com.zaltavo.adplugins;

import com.zaltavo.hyb_plugin.ADPlugin;

/**
 * The basic plugin a page can name; it offers no action of its own beyond ADPlugin's.
 */
public class ADBasicPlugin extends ADPlugin {
}
