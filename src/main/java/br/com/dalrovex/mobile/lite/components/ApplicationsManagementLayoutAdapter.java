/*
 * Builds rows of action buttons for the applications management screen and appends them to a
 * LinearLayout supplied by the caller. The LayoutPosition given at construction decides which
 * buttons getView adds: open and create for TOP, import and export for MIDDLE, delete for BOTTOM.
 * Each builder inflates a panel button layout, then sets the icon, the label text and a new view
 * id. It wires both the icon and the label to the same static handler on ApplicationsManagement.
 * The result is wrapped in a centred LinearLayout with weight 0.5, so two buttons in one row share
 * it equally. TOP uses big_panel_button and the other rows use default_panel_button.
 */
package br.com.dalrovex.mobile.lite.components;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.SuperViewMobileApp;
import br.com.dalrovex.mobile.lite.activities.ApplicationsManagement;

/**
 * Each instance stands for one row of the panel, selected by its position.
 */
public class ApplicationsManagementLayoutAdapter {

    /**
     * Used to get the inflater, to look up label strings and to create the wrapper layouts, so it
     * must be set before getView is called.
     */
    private Context contexto;
    private LayoutPosition position;
    ImageButton buttonIconBuy;
	TextView labelActionNameBottomBuy;
	
    /**
     * Enumerator que descreve as posições do controle
     */
    public enum LayoutPosition {
		TOP,
		MIDDLE,
		BOTTOM
	}

    /**
     * Only stores the arguments. No views are built until getView is called.
     */
    public ApplicationsManagementLayoutAdapter(Context contexto, LayoutPosition position) {
        this.contexto = contexto;
        this.position = position;
    }

    /**
     * Appends to the layout it is given and returns that same layout. Each call inflates new
     * buttons, so calling it twice on one layout adds a second set. A null position matches no
     * branch and adds nothing.
     */
    public View getView(LinearLayout layout) {
    	if (position == LayoutPosition.TOP){
    		layout.addView(buildOpenApplicationImageButton());
    		layout.addView(buildCreateApplicationImageButton());
    	} else if (position == LayoutPosition.MIDDLE) {
    		layout.addView(buildImportApplicationImageButton());
    		layout.addView(buildExportApplicationImageButton());
    	} else if (position == LayoutPosition.BOTTOM) {
    		layout.addView(buildDeleteApplicationImageButton());
    	}
        return layout;
    }

    private View buildInAppPurchaseImageButton() {
        final LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final View layout = (View) inflater.inflate(R.layout.default_panel_button, null);

        buttonIconBuy = (ImageButton)layout.findViewById(R.id.buttonAction);
        labelActionNameBottomBuy = (TextView)layout.findViewById(R.id.labelActionNameBottom);
        buttonIconBuy.setId(R.id.panel_exit_application);
        if (SuperViewMobileApp.isVersionProPurchased()) {
        	buttonIconBuy.setImageResource(R.drawable.cart_ok);
        	labelActionNameBottomBuy.setText("Vers\u0433o Pro Adquirida");
        } else {
        	buttonIconBuy.setImageResource(R.drawable.cart);
        	labelActionNameBottomBuy.setText("Upgrade para vers\u0433o Pro");
        }
        
        final LinearLayout layoutImageBuy = new LinearLayout(contexto);
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.5F);
        layoutImageBuy.setLayoutParams(lp);
        layoutImageBuy.setWeightSum(1f);
        layoutImageBuy.setGravity(Gravity.CENTER);
        layoutImageBuy.addView(layout);
        return layoutImageBuy;
    }

	public void changeButtonBought(boolean buyed) {
	}
    
    /**
     * Builds the single button of the BOTTOM row. Inflating with a null root means the inflated
     * layout's own root layout params are ignored, and the wrapper built below provides the
     * sizing.
     */
    private View buildDeleteApplicationImageButton() {
        final LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.default_panel_button, null);

        ImageButton buttonIcon = (ImageButton)layout.findViewById(R.id.buttonAction);
        TextView labelActionName = (TextView)layout.findViewById(R.id.labelActionNameBottom);
        // setId replaces the buttonAction id taken from the layout. After this, the button can be
        // found by panel_remove_application but no longer by buttonAction.
        buttonIcon.setId(R.id.panel_remove_application);
        buttonIcon.setImageResource(R.drawable.remover);  
        labelActionName.setText(getContext().getString(R.string.applications_management_remove_title));
        
        // Both the icon and the label call ApplicationsManagement.onDelete, so a tap on either
        // does the same thing.
        buttonIcon.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		        ApplicationsManagement.onDelete();
		    }
		});
        
        labelActionName.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		        ApplicationsManagement.onDelete();
		    }
		});
        
        // The wrapper fills its parent in both directions, with weight 0.5. In a horizontal row of
        // two such wrappers, each gets half of the space, and Gravity.CENTER centres the inflated
        // button inside it.
        final LinearLayout layoutImg = new LinearLayout(contexto);
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.5F);
        layoutImg.setLayoutParams(lp);
        layoutImg.setWeightSum(1f);
        layoutImg.setGravity(Gravity.CENTER);
        layoutImg.addView(layout);
        return layoutImg;
    }
    
    /**
     * Export button of the MIDDLE row. It is built the same way as delete, but uses the exportar
     * icon, the panel_export_application id and onExport.
     */
    private View buildExportApplicationImageButton() {
        final LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.default_panel_button, null);

        ImageButton buttonIcon = (ImageButton)layout.findViewById(R.id.buttonAction);
        TextView labelActionName = (TextView)layout.findViewById(R.id.labelActionNameBottom);
        buttonIcon.setId(R.id.panel_export_application);
        buttonIcon.setImageResource(R.drawable.exportar);  
        labelActionName.setText(getContext().getString(R.string.applications_management_export_title));
        
        buttonIcon.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		        ApplicationsManagement.onExport();
		    }
		});
        
        labelActionName.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		        ApplicationsManagement.onExport();
		    }
		});
        
        final LinearLayout layoutImg = new LinearLayout(contexto);
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.5F);
        layoutImg.setLayoutParams(lp);
        layoutImg.setWeightSum(1f);
        layoutImg.setGravity(Gravity.CENTER);
        layoutImg.addView(layout);
        return layoutImg;
    }
    
    /**
     * Import button of the MIDDLE row. It is added before export in getView, so it appears first.
     */
    private View buildImportApplicationImageButton() {
        final LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.default_panel_button, null);

        ImageButton buttonIcon = (ImageButton)layout.findViewById(R.id.buttonAction);
        TextView labelActionName = (TextView)layout.findViewById(R.id.labelActionNameBottom);
        buttonIcon.setId(R.id.panel_import_application);
        buttonIcon.setImageResource(R.drawable.importar);
        labelActionName.setText(getContext().getString(R.string.applications_management_import_title));
        
        buttonIcon.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		        ApplicationsManagement.onImport();
		    }
		});
        
        labelActionName.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		        ApplicationsManagement.onImport();
		    }
		});
        
        final LinearLayout layoutImg = new LinearLayout(contexto);
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.5F);
        layoutImg.setLayoutParams(lp);
        layoutImg.setWeightSum(1f);
        layoutImg.setGravity(Gravity.CENTER);
        layoutImg.addView(layout);
        return layoutImg;
    }
    
    /**
     * Create button of the TOP row. It uses big_panel_button instead of default_panel_button, so
     * TOP buttons take that larger layout.
     */
    private View buildCreateApplicationImageButton() {
        final LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.big_panel_button, null);

        ImageButton buttonIcon = (ImageButton)layout.findViewById(R.id.buttonAction);
        TextView labelActionName = (TextView)layout.findViewById(R.id.labelActionNameBottom);
        buttonIcon.setId(R.id.panel_create_application);
        buttonIcon.setImageResource(R.drawable.criar);  
        labelActionName.setText(getContext().getString(R.string.applications_management_new_title));
        
        buttonIcon.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		        ApplicationsManagement.onCreate();
		    }
		});
        
        labelActionName.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		        ApplicationsManagement.onCreate();
		    }
		});
        
        final LinearLayout layoutImg = new LinearLayout(contexto);
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.5F);
        layoutImg.setLayoutParams(lp);
        layoutImg.setWeightSum(1f);
        layoutImg.setGravity(Gravity.CENTER);
        layoutImg.addView(layout);
        return layoutImg;
    }
    
    /**
     * Open button of the TOP row. It is added first in getView, so it sits before create. Both the
     * icon and the label call ApplicationsManagement.onOpen.
     */
    private View buildOpenApplicationImageButton() {
        final LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.big_panel_button, null);

        ImageButton buttonIcon = (ImageButton)layout.findViewById(R.id.buttonAction);
        TextView labelActionName = (TextView)layout.findViewById(R.id.labelActionNameBottom);
        buttonIcon.setId(R.id.panel_open_application);
        buttonIcon.setImageResource(R.drawable.abrir);  
        labelActionName.setText(getContext().getString(R.string.applications_management_open_title));
        
        buttonIcon.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		        ApplicationsManagement.onOpen();
		    }
		});
        
        labelActionName.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
        		ApplicationsManagement.onOpen();
		    }
		});
        
        final LinearLayout layoutImg = new LinearLayout(contexto);
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.5F);
        layoutImg.setLayoutParams(lp);
        layoutImg.setWeightSum(1f);
        layoutImg.setGravity(Gravity.CENTER);
        layoutImg.addView(layout);
        return layoutImg;
    }

	/**
	 * Returns the context given to the constructor. The builders use it for label string lookups.
	 */
	private Context getContext() {
		return contexto;
	}
}
