/*
 * Declares a sealed splash state whose only variant, MainActivity, carries no data.
 */
package com.veltavan.securtimeface.ui.splash

sealed class SplashState {
    class MainActivity : SplashState()
}
