// Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf.unicorn:unicorn, which no registry serves:
// the action list source.
package com.qiyukf.unicorn.api.customization.input;

import com.qiyukf.unicorn.api.customization.action.BaseAction;

import java.util.List;

/**
 * Supplies the actions of the input panel.
 */
public interface ActionListProvider {

    List<BaseAction> getActionList();
}
