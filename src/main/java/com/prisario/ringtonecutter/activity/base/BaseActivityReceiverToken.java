/*
 * Empty type used as the FinishReceiver constructor's second parameter.
 */
package com.prisario.ringtonecutter.activity.base;

class BaseActivityReceiverToken {
}
