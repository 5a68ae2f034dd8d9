/*
 * Dagger graph of the app. The inject methods fill @Inject fields of two fragments and the gallery
 * activity. The getters hand the module's singletons to code that is not injected, such as the
 * application, the messaging service and the view model factory.
 */
package com.melvobex.connect.app

import com.melvobex.connect.api.ApiService
import com.melvobex.connect.message.MessageListFragment
import com.melvobex.connect.message.gallery.GalleryActivity
import com.melvobex.connect.push.PushManager
import com.melvobex.connect.shop.ShopFragment
import com.squareup.otto.Bus
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [AppModule::class])
interface AppComponent {
    fun inject(fragment: MessageListFragment)
    fun inject(fragment: ShopFragment)
    fun inject(activity: GalleryActivity)

    fun apiService(): ApiService
    fun bus(): Bus
    fun pushManager(): PushManager
}
