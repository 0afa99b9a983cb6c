package br.com.dalrovex.mobile.lite.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ConstantTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MonitoringScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.PhysicalTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Tag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.TimestampTag;
import br.com.dalrovex.mobile.lite.services.SupervisionManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Listbuilder para tags na Tela de Lista
 */
public class ListScreenTagsListBuilder extends BaseAdapter {

	private Context contexto;
	private List<Tag> tags;
	private boolean showValue;

	/**
	 * Unlike the alarm and formula builders, a component matches when its class's direct
	 * superclass is Tag, so deeper subclasses are skipped.
	 */
	public ListScreenTagsListBuilder(Context ctx, List<Tag> listTags,
			List<MonitoringScreen.MonitoringComponent> components, boolean displayValue) {
		contexto = ctx;
		showValue = displayValue;
		tags = new ArrayList<Tag>();

		for (MonitoringScreen.MonitoringComponent component : components) {
			if (component.getComponentClass().getSuperclass() == Tag.class) {
				for (Tag tag : listTags) {
					if (tag.getName().equals(component.getComponentName()))
						tags.add(tag);
				}
			}

		}
	}

	public int getCount() {
		return tags.size();
	}

	public Object getItem(int position) {
		return tags.get(position);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View view, ViewGroup viewParent) {
		Tag tag = tags.get(i);
		// Stays null for timestamp tags, which read their own value below.
		Double value = null;

		LayoutInflater li = (LayoutInflater) contexto
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = li.inflate(R.layout.list_screen_tag_simple, null);

		// Pegando os componentes visuais do layout
		ImageView imageView = (ImageView) layout
				.findViewById(R.id.component_icon);
		TextView componentName = (TextView) layout
				.findViewById(R.id.component_name);
		TextView componentValue = (TextView) layout
				.findViewById(R.id.component_value);
		TextView tsComponentValue = (TextView) layout
				.findViewById(R.id.component_timestamp);

		// Preenchendo o item da lista
		// Primeiro o icone

		// Verificando qual tipo de tag é
		boolean isPhysical = tag instanceof PhysicalTag;
		if (isPhysical)
			imageView.setImageResource(R.drawable.fisico);
		else if (tag instanceof ConstantTag)
			imageView.setImageResource(R.drawable.constante);
		else if (tag instanceof TimestampTag)
			imageView.setImageResource(R.drawable.timestamp);

		// Nome da tag
		componentName.setText(tag.getName());

		// Valor da tag
		if (isPhysical || tag instanceof ConstantTag) {
			componentValue.setVisibility(View.VISIBLE);
			tsComponentValue.setVisibility(View.INVISIBLE);

			// Physical and constant tags must hold a Double, or this cast throws.
			value = (Double) SupervisionManager.getTagValue(tag);

			if (showValue && value != null) {

				// Seta o formato da tag (variável ou constante)
				Tag.VisualizationFormats format = null;
				int decimals = 0;

				if (isPhysical) {
					PhysicalTag physicalTag = (PhysicalTag) tag;
					format = physicalTag.getFormat();
					decimals = physicalTag.getDecimals();
				} else if (tag instanceof ConstantTag) {
					ConstantTag constantTag = (ConstantTag) tag;
					format = constantTag.getFormat();
					// A FLOAT_32 constant is scaled by 10 and shown with one decimal, so
					// formatValue's divide by 10 restores it. Example: 3.5 becomes 35, printed as
					// "3.5". Other formats show the constant as their format gives it.
					if (format == Tag.VisualizationFormats.FLOAT_32) {
						decimals = 1;
						value = value * 10;
					}
				}

				// verificar tratamento de valores invalidos
				componentValue.setText(formatValue(value, format, decimals));
			} else
				componentValue.setText(new String());
		}

		// Tipo de tag eh timestamp
		else if (tag instanceof TimestampTag) {
			componentValue.setVisibility(View.INVISIBLE);
			tsComponentValue.setVisibility(View.VISIBLE);
			// The Date is passed as is; a null value or format fails inside formatTimestamp.
			Date tsAux = (Date) SupervisionManager.getTagValue(tag);

			// Seta o formato do timestamp
			TimestampTag.TimestampFormats format = ((TimestampTag) tag).getFormat();

			// Like the other tags, its value is shown only when values are displayed.
			if (showValue)
				tsComponentValue.setText(formatTimestamp(tsAux, format));
			else
				tsComponentValue.setText(new String());
		}

		return layout;
	}

	/**
	 * Format a value of an variable (constant or physical tag)
	 * 
	 * @param value
	 *            - the value to ve formatted
	 * @param dataType
	 *            - the data type
	 * @param decimals
	 *            - amount of decimals
	 * @return the formated value
	 */
	private String formatValue(Double value, Tag.VisualizationFormats dataType,
			int decimals) {

		if (value == null)
			value = Double.NaN;

		String formatedValue;

		// A null dataType throws NullPointerException on this switch.
		switch (dataType) {
		case BIT:
			// Any non-zero value, NaN included, prints as "1".
			formatedValue = value == 0 ? "0" : "1";
			break;
		case BOOLEAN:
			formatedValue = value == 0 ? Boolean.FALSE.toString()
					: Boolean.TRUE.toString();
			break;
		case INT_8_SIGNED:
			formatedValue = Byte.toString(value.byteValue());
			break;
		case INT_16_SIGNED:
			formatedValue = Short.toString(value.shortValue());
			break;
		case INT_32_SIGNED:
			formatedValue = Integer.toString(value.intValue());
			break;
		case INT_8_UNSIGNED:
			// The byte is read as unsigned, so -1.0 gives 255.
			formatedValue = Integer.toString(value.byteValue() & 0xff);
			break;
		case INT_16_UNSIGNED:
			formatedValue = Integer.toString(value.shortValue() & 0xffff);
			break;
		case INT_32_UNSIGNED:
			// The long mask keeps the unsigned value: -1.0 gives 4294967295.
			formatedValue = Long.toString(value.intValue() & 0xffffffffL);
			break;
		case FLOAT_32:
			formatedValue = value.toString();
			break;
		default:
			formatedValue = value.toString();
			break;
		}

		/* Decimals */
		// Ignore value = 0
		if ((decimals != 0) && (value != 0)) {
			// '#' drops trailing zeros, so 1200 with 2 decimals prints "12" rather than "12.00".
			String format = "#.";
			for (int i = 0; i < decimals; i++) {
				format += "#";
			}

			DecimalFormat df = new DecimalFormat(format);

			// Modify DecimalFormatSymbol to force floating point using dots
			DecimalFormatSymbols dfSymbols = df.getDecimalFormatSymbols();
			// Forces a dot separator, since locales such as pt-BR would otherwise use a comma.
			dfSymbols.setDecimalSeparator('.');
			df.setDecimalFormatSymbols(dfSymbols);

			// Format
			formatedValue = df.format(value / Math.pow(10, decimals));
		}

		return formatedValue;
	}

	/**
	 * Format a timestamp value
	 * 
	 * @param value
	 *            - the value to be formatted
	 * @param format
	 *            - visualization format of the timestamp
	 * @return the timestamp formatted
	 */
	private String formatTimestamp(Date value, TimestampTag.TimestampFormats format) {

		String formatedValue;

		// A null format throws NullPointerException on this switch.
		switch (format) {
		case HH_MM_SS:
			formatedValue = new SimpleDateFormat("HH:mm:ss").format(value);
			break;
		case DD_MM_YYYY_SLASH:
			formatedValue = new SimpleDateFormat("dd/MM/yyyy").format(value);
			break;
		case DD_MM_YYYY_UNDERSCORE:
			// The enum says UNDERSCORE, but this pattern uses dashes.
			formatedValue = new SimpleDateFormat("dd-MM-yyyy").format(value);
			break;
		case DD_MM_YYYY_SLASH_HH_MM_SS:
			formatedValue = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
					.format(value);
			break;
		case DD_MM_YYYY_UNDERSCORE_HH_MM_SS:
			formatedValue = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
					.format(value);
			break;
		default:
			formatedValue = value.toString();
			break;
		}

		return formatedValue;
	}
}
