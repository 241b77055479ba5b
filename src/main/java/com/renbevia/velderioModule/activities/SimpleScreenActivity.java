/*
 * Base for the account menu screens. onCreate inflates the shared simple layout, puts the
 * subclass's getScreenTitle() on the toolbar and makes the up arrow finish the activity. onResume
 * hands this screen to ViewController as the current context.
 */
package com.renbevia.velderioModule.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.ViewController;

/**
 * A screen that the account menu opens and that shows its title; its content is not part of this
 * program.
 */
public abstract class SimpleScreenActivity extends AppCompatActivity {

    protected abstract CharSequence getScreenTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple);
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        // Runs inside the subclass's super.onCreate call, before the subclass's own onCreate body,
        // so getScreenTitle must not depend on fields set there.
        toolbar.setTitle(getScreenTitle());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewController.getViewController().setContext(this);
    }
}
