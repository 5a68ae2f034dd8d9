/*
 * Creates the two view models it knows, each given the app-wide ApiService from the Dagger
 * component; any other class throws IllegalArgumentException.
 */
package com.melvobex.connect.app

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.melvobex.connect.message.MessageListViewModel
import com.melvobex.connect.shop.ShopViewModel

class ViewModelFactory(private val context: Context) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val api = ConnectApp.get(context).component().apiService()
        // Matching is by exact class, so a subclass of either view model is rejected too.
        return when (modelClass) {
            MessageListViewModel::class.java -> MessageListViewModel(api)
            ShopViewModel::class.java -> ShopViewModel(api)
            else -> throw IllegalArgumentException("Unknown view model $modelClass")
        } as T
    }
}
