// Stand-in for Braze UI's card action: the callers only pass it on.
package com.appboy.ui.actions;

public interface IAction {
}
