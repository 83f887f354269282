/*
 * A Swing panel that shows a named numeric value with a unit and lets a horizontal scroll bar
 * adjust it. The bar stores the value as an integer equal to the value times value_scale; getValue
 * divides it back and setValue multiplies and truncates. The name, value text and unit share the
 * top row, with the bar below the name. The caller's AdjustmentListener goes on the bar, and the
 * value text changes only when adjustmentValueChanged or a format setter runs.
 */
package toolutil;

import java.awt.Adjustable;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SpringLayout;

public class EditValuePanel extends JPanel {

  protected JLabel value_name;
  protected JLabel value_label;
  protected JLabel unit;
  protected JScrollBar scroll;

  private double value_min = 0, value_max = 100;
  private double value_scale = 1;
  private int float_num = 2;
  private boolean hex_str = false;

  private Dimension dimension = new Dimension (160, 32);

  public EditValuePanel (AdjustmentListener listener) {
    super ();
    createObject (listener);
    layoutObject ();
    add (value_name);
    add (value_label);
    add (unit);
    add (scroll);
    value_label.setText (getValueString ());
    setVisible (true);
  }

  protected void createObject (AdjustmentListener listener) {
    setPreferredSize (dimension);
    value_name = new JLabel (" ");
    value_label = new JLabel ();
    unit = new JLabel ();
    // Built from the default fields, so the range is 0 to 100 with visible amount 0 and the value
    // starts at 0.
    scroll = new JScrollBar (Adjustable.HORIZONTAL, 0, 0, (int)(value_min*value_scale), (int)(value_max*value_scale));
    scroll.addAdjustmentListener (listener);
    scroll.setPreferredSize (new Dimension (160, 14));
  }

  protected void layoutObject () {
    SpringLayout spring_layout = new SpringLayout ();
    setLayout (spring_layout);
    spring_layout.putConstraint (SpringLayout.NORTH, value_name, 4, SpringLayout.NORTH, this);
    spring_layout.putConstraint (SpringLayout.WEST,  value_name, 4, SpringLayout.WEST, this);
    spring_layout.putConstraint (SpringLayout.NORTH, value_label, 4, SpringLayout.NORTH, this);
    // The value text is pinned 4 px left of the unit label, so longer text grows leftward.
    spring_layout.putConstraint (SpringLayout.EAST,  value_label, -4, SpringLayout.WEST, unit);
    spring_layout.putConstraint (SpringLayout.NORTH, unit, 4, SpringLayout.NORTH, this);
    spring_layout.putConstraint (SpringLayout.EAST,  unit, -4, SpringLayout.EAST, this);
    // Only the vertical edge is fixed; the bar's horizontal placement uses SpringLayout defaults.
    spring_layout.putConstraint (SpringLayout.NORTH, scroll, 1, SpringLayout.SOUTH, value_name);
  }

  public void setDimension (int w, int h) {
    dimension = new Dimension (w, h);
    setMaximumSize (new Dimension (Integer.MAX_VALUE, h));
    setPreferredSize (dimension);
  }

  public void setWidth (int width) {
    Dimension dim = new Dimension (width, dimension.height);
    setPreferredSize (dim);
    scroll.setPreferredSize (new Dimension (width, 14));
    dimension = dim;
  }

  public void setValueFont (Font font) {
    value_name.setFont (font);
    value_label.setFont (font);
    unit.setFont (font);
  }

  public void setValueName (String name) {
    value_name.setText (name);
  }

  public void setUnitString (String unit_string) {
    unit.setText (unit_string);
  }

  public void setValueRangeAndScale (double value_min, double value_max, double scale) {
    this.value_min = value_min;
    this.value_max = value_max;
    this.value_scale = scale;
    // Keeps the current raw value and lets the bar's model clamp it into the new range; min 0, max
    // 5, scale 10 gives 0 to 50.
    scroll.setValues (scroll.getValue(), 0, (int)(value_min*value_scale), (int)(value_max*value_scale));
  }

  public void setFloatNum (int num) {
    float_num = num;
    value_label.setText (getValueString ());
  }

  public void setHexStringFlag (boolean flag) {
    hex_str = flag;
    value_label.setText (getValueString ());
  }

  public void setValue (double value) {
    // The cast truncates: scale 10 and value 2.37 store 23, which getValue returns as 2.3.
    scroll.setValue ((int)(value*value_scale));
  }

  /**
   * Returns the raw scaled integer, not the value divided by value_scale.
   */
  public int toInteger () {
    return (scroll.getValue ());
  }

  public double getValue () {
    return scroll.getValue ()/value_scale;
  }

  public void paint (Graphics g) {
    super.paint (g);
  }

  public void adjustmentValueChanged (AdjustmentEvent e) {
    value_label.setText (getValueString ());
  }

  protected String getValueString () {
    if (!hex_str)
      return new DecimalFormat (getValueFormat ()).format (getValue ());
    // With decimals requested, hex mode prints the double's hex form; otherwise the value is
    // truncated to an int first.
    if (float_num > 0)
       return Double.toHexString (getValue ()).toUpperCase ();
    else
      return Integer.toHexString ((int)getValue ()).toUpperCase ();
  }

  /**
   * float_num 2 gives "0.00"; zero or negative gives "0".
   */
  protected String getValueFormat () {
    String format = "0";
    if (float_num > 0) {
      format = format + ".";
      for (int i=0; i<float_num; i++) {
        format = format + "0";
      }
    }
    return format;
  }
}
