package br.com.dalrovex.mobile.lite.activities;

import android.app.Activity;

// SHELL: to be written by its issue
public class MapVisualization extends Activity
{
}
