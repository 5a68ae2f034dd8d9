/*
 * Hosts the navigation graph and keeps the bottom navigation in step with it both ways. A tapped
 * item navigates to the destination whose id equals the item id. Any destination change, whatever
 * caused it, checks the menu item with that same id. Item ids and destination ids must therefore
 * match.
 */
package com.melvobex.connect

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView

class MainActivity : AppCompatActivity(R.layout.main_activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val navController = (supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController
        val bottomNavigation = findViewById<BottomNavigationView>(R.id.bottomNavigation)
        // Each item opens its destination on top of the message list, which stays at the bottom of
        // the back stack.
        bottomNavigation.setOnNavigationItemSelectedListener { item ->
            if (navController.currentDestination?.id != item.itemId) {
                navController.navigate(
                    item.itemId, null,
                    NavOptions.Builder().setLaunchSingleTop(true).setPopUpTo(R.id.messageListFragment, false).build()
                )
            }
            true
        }
        navController.addOnDestinationChangedListener { _, destination, _ ->
            bottomNavigation.menu.findItem(destination.id)?.isChecked = true
        }
    }
}
