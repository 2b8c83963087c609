package com.fennolor.sdk.core.open;

import java.util.HashMap;

/**
 * The callbacks through which the SDK answers the game.
 */
public interface SDKInterface
{
    /**
     * Reports an SDK event (e.g. "onLoginSucceed") or a custom action's late result, with its
     * values.
     */
    interface CustomActionCallBack
    {
        void onAction(String _event, HashMap<String, String> _result);
    }

    /**
     * Tells the game that a call it made (a lifecycle step, a submission) has been handled.
     */
    interface CompleteCallBack
    {
        void onComplete();
    }
}
