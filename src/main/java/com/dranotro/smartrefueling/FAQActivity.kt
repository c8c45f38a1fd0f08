/*
 * Shows the FAQ screen as a Compose UI: a scaffold with a top app bar holding the FAQ title and a
 * back button, above a scrollable body that renders the faq_content string resource through
 * HTMLContent. The activity builds its content once in onCreate, and its dependencies arrive
 * through injectActivity, which passes it to the app component's memberFAQActivity.
 */
package com.dranotro.smartrefueling

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dranotro.proguardrepackagedclasses.SmartRefuelingTheme

class FAQActivity : SessionActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            SmartRefuelingTheme {
                Scaffold(
                    topBar = {
                        // App bar content color follows the system dark theme setting
                        MaterialTheme(
                            colors = MaterialTheme.colors.copy(
                                onPrimary = if (isSystemInDarkTheme()) Color.Black else Color.White
                            )
                        ) {
                            // The navigation icon's click calls navigateBack, which is inherited
                            // rather than defined here.
                            TopAppBar(title = { Text(text = stringResource(R.string.faq_title)) }, navigationIcon = {
                                IconButton(onClick = { navigateBack() }) {
                                    // With a null contentDescription, accessibility services read
                                    // no label for the back icon.
                                    Icon(painterResource(R.drawable.ic_arrow_back_24dp), contentDescription = null)
                                }
                            })
                        }
                    }
                ) {
                    // Padding comes after verticalScroll, so it lies inside the scrolled content
                    // and moves with it; the bottom 16dp only shows once the user scrolls to the
                    // end.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .verticalScroll(rememberScrollState())
                            .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
                    ) {
                        HTMLContent(stringResource(R.string.faq_content))
                    }
                }
            }
        }
    }

    override fun injectActivity() {
        // Fills this activity's injected members from the app component.
        appComponent.memberFAQActivity(this)
    }
}
