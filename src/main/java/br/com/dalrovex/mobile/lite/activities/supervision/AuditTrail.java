package br.com.dalrovex.mobile.lite.activities.supervision;

import android.app.Activity;

// SHELL: to be written by its issue
public class AuditTrail extends Activity
{
}
