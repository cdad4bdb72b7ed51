// Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf.unicorn:unicorn, which no registry serves:
// the action panel settings.
package com.qiyukf.unicorn.api.customization.input;

/**
 * Where the action panel gets its actions from.
 */
public class ActionPanelOptions {

    public ActionListProvider actionListProvider;
}
