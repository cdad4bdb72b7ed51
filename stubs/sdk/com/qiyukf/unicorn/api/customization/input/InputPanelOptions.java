// Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf.unicorn:unicorn, which no registry serves:
// the input panel settings.
package com.qiyukf.unicorn.api.customization.input;

/**
 * Whether the input panel shows the action panel, and that panel's options.
 */
public class InputPanelOptions {

    public boolean showActionPanel;

    public ActionPanelOptions actionPanelOptions;
}
