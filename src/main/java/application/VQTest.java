/*
 * Lets the user tune nine integer colour coefficients with sliders, runs a bundled sample photo
 * through Y/Cb/Cr with those coefficients and back to RGB, and shows the result, with the original
 * shown while the mouse is held on the picture. param_ybr holds the current coefficients. Slider
 * edits, Reset and Load all write into it, then call setLabelStr and updateParameter, which
 * rebuild calc_param, dst_RGB and dst_image and repaint. When started through main, a Frame exists
 * and Load/Save buttons appear. They move the coefficient bytes between param_ybr and a 32768-byte
 * firmware buffer, and Save is enabled only after a Load succeeds.
 */
package application;

import java.applet.Applet;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import toolutil.EditValuePanel;

public class VQTest extends JApplet {
	
	static final int WINDOW_WIDTH = 512;	// ウインドウ横サイズ
	static final int WINDOW_HEIGHT = 320;	// ウインドウ縦サイズ
	int IMAGE_WIDTH = 320;	// 標準画像サイズ
	int IMAGE_HEIGHT = 240;
	/**
	 * Worked out once per instance from the two fields above, so the pixel buffers below are sized
	 * for a 320x240 image (76800 entries).
	 */
	int SIZE = IMAGE_WIDTH * IMAGE_HEIGHT;
	static final int FIRM_FILESIZE = 32768;	// ファームファイルサイズ
	byte[] firm_data = new byte[FIRM_FILESIZE];	// ファームファイルバッファ
	String FIRM_DIR = null;	// ファームデータフォルダ
	// YBR係数初期値(上段:Y,中段:Cb,下段:Cr)
	int[][] DEFAULT_PARAM = { {0x4d, 0x96, 0x1d},
										{0x2a, 0x55, 0x80},
										{0x80, 0x6b, 0x15} };
	/**
	 * Byte offsets into firm_data, laid out like param_ybr: row i, column j gives where
	 * coefficient [i][j] is read and written.
	 */
	int[][] PARAM_POS = { {0x1eab, 0x1eac, 0x1ead},
										{0x1eae, 0x1eb0, 0x1eb2},
										{0x1eb4, 0x1eb6, 0x1eb8} };
	// 画像ファイル名・画像名
	String[] SAMPLE_FILE = { "sample01.jpg", "sample02.jpg", "sample03.jpg", "sample04.jpg", "sample05.jpg" };
	String[] SAMPLE_NAME = { "SAMPLE1", "SAMPLE2", "SAMPLE3", "SAMPLE4", "SAMPLE5" };
	
	static String FILE_DIR = "data/";	// jarに取り込むファイルサブディレクトリ	
	/**
	 * Stays null when run as an applet; init only creates the Load/Save buttons when main has set
	 * it first.
	 */
	static Frame frame = null;			// ファームファイル読み書き用
	
	PhotoPanel photo_panel;		// 画像パネル
	JPanel value_panel;			// データ設定用コンポーネント
	
	ParamEditPanel[][] ybr_value = new ParamEditPanel[3][3];	// YBR係数変更パネル
	Label[] val_label = new Label[3];							// 変換係数表示用ラベル
	JRadioButton[] str_select_button = new JRadioButton[2];	// 変換係数選択ボタン
	Choice photo_choice;	// 画像選択コントロール

	JButton reset_button;	// ファームテスト用コントロール
	JButton[] file_button = new JButton[2];
	Label[] param_label = new Label[2];
	
	/**
	 * Six values derived only from the Y row of param_ybr by calcParam.
	 */
	int[] calc_param = new int[6];	// システム係数6個算出領域
	
	Image src_image = null;	// 標準画像
	Image dst_image = null;	// 変換画像
	
	/**
	 * Row 0 is Y, row 1 Cb, row 2 Cr; columns are the R, G and B factors. The signs used with each
	 * row are fixed in convertRGBtoYBR and setLabelStr.
	 */
	int[][] param_ybr = new int[3][3];	// YBR係数保持
	int[] src_RGB = new int[SIZE];		// RGB変換バッファ
	int[] dst_RGB = new int[SIZE];		// RGB変換バッファ
	double[] dst_y = new double[SIZE];		// YBR変換バッファ
	double[] dst_r = new double[SIZE];
	double[] dst_b = new double[SIZE];
	boolean hex_str = false;
	
/* メイン処理（ファームデータ読み書き機能付き） */
	public static void main(String[] arg) {
		frame = new Frame("VQ1015 ENTRY Firmware Tester");
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		// The frame is assigned before init runs, which is what makes init add the file buttons.
		Applet applet = new VQTest();
		frame.add(applet);
		applet.init();
		frame.pack();
		frame.setResizable(false);
		frame.setVisible(true);
		applet.start();
	}
	
/* インタフェース生成　*/
	public void init() {
		// ウインドウ作成
		setPreferredSize(new Dimension(WINDOW_WIDTH, WINDOW_HEIGHT));	// ウインドウサイズ設定
		setSize(WINDOW_WIDTH, WINDOW_HEIGHT);	// ウインドウサイズ設定
		getContentPane().setLayout(null);	// レイアウトマネージャ取り外し(絶対位置で記述)
		String lf;
		try {
			lf = UIManager.getSystemLookAndFeelClassName();
			UIManager.setLookAndFeel(lf);
			SwingUtilities.updateComponentTreeUI(this);
		}
		catch (Exception e) {}

		// データ初期化
		initParameter();
		
		// 画像パネル
		photo_panel = new PhotoPanel();
		photo_panel.setBounds(0,0,IMAGE_WIDTH,WINDOW_HEIGHT);	// サイズ設定
		photo_panel.setBackground(new Color(0xff,0xff,0xff));
		add(photo_panel);
		
		// 画像選択リストパネル作成
		photo_panel.add(new JLabel ("画像選択："  ));
		photo_choice = new Choice();
		for(int i=0; i<5; i++)
			photo_choice.add(SAMPLE_NAME[i]);
		photo_choice.addItemListener(new SelectPhotoEvent());
		photo_panel.add(photo_choice);

		// データ設定・測定値表示用コンポーネント
		value_panel = new JPanel();
		value_panel.setBounds(IMAGE_WIDTH,0,180,WINDOW_HEIGHT);
		BoxLayout box_layout = new BoxLayout(value_panel,BoxLayout.Y_AXIS);
		value_panel.setLayout(box_layout);
		add(value_panel);

		// 変換係数設定パネル
		value_panel.add(Box.createRigidArea(new Dimension(16,20)));
		
		// ラベル作成
		createValueLabel(0);
		
		// 係数設定パネル作成
		createValueEditPanel(0,"Ｒ");
		createValueEditPanel(1,"Ｇ");
		createValueEditPanel(2,"Ｂ");

		value_panel.add(Box.createRigidArea(new Dimension(16,20)));
		createValueLabel(1);
		createValueEditPanel(3,"Ｒ");
		createValueEditPanel(4,"Ｇ");
		createValueEditPanel(5,"Ｂ");
		value_panel.add(Box.createRigidArea(new Dimension(16,20)));
		createValueLabel(2);
		createValueEditPanel(6,"Ｒ");
		createValueEditPanel(7,"Ｇ");
		createValueEditPanel(8,"Ｂ");
		
		// 16進数表記切り替え
		value_panel.add(Box.createRigidArea(new Dimension(16,10)));
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
		panel.add(new JLabel("数値表記："));
		str_select_button[0] = new JRadioButton("10進",true);
		str_select_button[1] = new JRadioButton("16進");
		ButtonGroup bg = new ButtonGroup();
		for(int i=0; i<2; i++) {
			str_select_button[i].addChangeListener(new ChangeStrEvent());
			panel.add(str_select_button[i]);
			bg.add(str_select_button[i]);
		}
		value_panel.add(panel);
		
		// 表示切り替え文字を設定
		for(int i=0;i<9;i++) {
			ybr_value[i/3][i%3].setHexStringFlag(hex_str);
		}

		// ボタン追加
		value_panel.add(Box.createRigidArea(new Dimension(16,10)));
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
		reset_button = new JButton("Reset");
		reset_button.addActionListener(new ResetParameter());
		panel.add(reset_button);
		if(frame != null) {
			file_button[0] = new JButton("Load");
			file_button[0].addActionListener(new FileReadWrite());
			panel.add(file_button[0]);
			file_button[1] = new JButton("Save");
			file_button[1].addActionListener(new FileReadWrite());
			file_button[1].setEnabled(false);
			panel.add(file_button[1]);
		}
		value_panel.add(panel);
		
		// 初期画像読み込み/変換
		src_image = readImageFile(FILE_DIR+SAMPLE_FILE[0]);
		createRGB(src_image,src_RGB);
		calcParam();
		convertRGBtoYBR();
		dst_image = createConvertImage();
	}
	
// ラベル作成
	protected void createValueLabel(int num) {
		Font font = new java.awt.Font("Monospaced", Font.PLAIN, 12);
		val_label[num] = new Label();
		val_label[num].setAlignment(Label.LEFT);
		val_label[num].setFont(font);
		val_label[num].setMaximumSize(new Dimension(Integer.MAX_VALUE,12));
		setLabelStr(num);
		value_panel.add(val_label[num]);
	}
	
// 係数設定パネル作成
	protected void createValueEditPanel(int num, String str) {
		Font font = new java.awt.Font("Monospaced", Font.PLAIN, 12);	// 設定用フォント
		// num picks the grid cell, for example num 5 gives [1][2], the B factor of Cb. The same
		// num is handed to the listener so slider events write back to that cell.
		ybr_value[num/3][num%3] = new ParamEditPanel(new EditValueEvent(num), num);
		ybr_value[num/3][num%3].setValueName(str);
		// The 0..255 range keeps every coefficient within one unsigned byte, the form writeFile
		// stores.
		ybr_value[num/3][num%3].setValueRangeAndScale(0,255,1);
		ybr_value[num/3][num%3].setFloatNum(0);
		ybr_value[num/3][num%3].setValue(DEFAULT_PARAM[num/3][num%3]);
		ybr_value[num/3][num%3].setDimension(160, 16);
		ybr_value[num/3][num%3].setValueFont(font);
		value_panel.add(ybr_value[num/3][num%3]);
	}
	
// 係数再計算、変換画像更新
	protected void updateParameter() {
		calcParam();
		convertRGBtoYBR();
		dst_image = createConvertImage();
		repaint();
	}

// ラベル変更
	protected void setLabelStr(int num) {
		String str;
		switch(num) {
		case 0:	// Y算出
			// The printed sum uses the same signs as the conversion. With the defaults, Y gives
			// 77+150+29 = 256, Cb gives -42-85+128 = 1 and Cr gives 128-107-21 = 0.
			str = "Y  = "+getValueString(param_ybr[num][0])+" + "+getValueString(param_ybr[num][1])+" + "+getValueString(param_ybr[num][2])+" = ";
			str += getValueString(param_ybr[num][0]+param_ybr[num][1]+param_ybr[num][2]);
			val_label[num].setText(str);
			break;
		case 1:	// B(Cb)算出
			str = "Cb = -"+getValueString(param_ybr[num][0])+" - "+getValueString(param_ybr[num][1])+" + "+getValueString(param_ybr[num][2])+" = ";
			str += getValueString(-param_ybr[num][0]-param_ybr[num][1]+param_ybr[num][2]);
			val_label[num].setText(str);
			break;
		case 2:	// R(Cr)算出
			str = "Cr = "+getValueString(param_ybr[num][0])+" - "+getValueString(param_ybr[num][1])+" - "+getValueString(param_ybr[num][2])+" = ";
			str += getValueString(param_ybr[num][0]-param_ybr[num][1]-param_ybr[num][2]);
			val_label[num].setText(str);
			break;
		}
	}
	
// 変換係数6個算出
	protected void calcParam() {
		int div;
		div = param_ybr[0][0] + param_ybr[0][1];
		// Clamping to 1 keeps a zero sum, such as when both sliders are at 0, from dividing by
		// zero.
		if(div<1) div = 1;
		// Division by an int sum truncates toward zero, then halves. With the defaults, div =
		// 77+150 = 227, so [0] = -19712/227/2 = -86/2 = -43, [1] = -38400/227/2 = -169/2 = -84 and
		// [2] = 58112/227/2 = 128.
		calc_param[0] = (-param_ybr[0][0] * 256) / div / 2;
		calc_param[1] = (-param_ybr[0][1] * 256) / div / 2;
		calc_param[2] = ((256-param_ybr[0][2]) * 256) / div / 2;
		div = param_ybr[0][1] + param_ybr[0][2];
		if(div<1) div = 1;
		calc_param[3] = ((256-param_ybr[0][0]) * 256) / div / 2;
		calc_param[4] = (-param_ybr[0][1] * 256) / div / 2;
		calc_param[5] = (-param_ybr[0][2] * 256) / div / 2;
		// 数値を表示
		if(param_label[0]!=null) {
			param_label[0].setText( " "+calc_param[0]+" , "+calc_param[1]+" , "+calc_param[2]);
		}
		if(param_label[1]!=null) {
			param_label[1].setText( " "+calc_param[3]+" , "+calc_param[4]+" , "+calc_param[5]);
		}
	}
	
// 表記文字列取得
	protected String getValueString(int val) {
		if(!hex_str) return Integer.toString(val);
		// Negative results, such as a Cb sum below zero, print as 32-bit two's complement, for
		// example -1 becomes FFFFFFFF.
		return Integer.toHexString(val).toUpperCase();
	}

// デフォルトデータに戻す
	class ResetParameter implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			for(int i=0; i<3; i++) {
				for(int j=0; j<3; j++) {
					ybr_value[i][j].setValue(DEFAULT_PARAM[i][j]);
					// The panel and param_ybr are both set so the slider position and the stored
					// value agree before the rows are relabelled.
					param_ybr[i][j] = DEFAULT_PARAM[i][j];
				}
				setLabelStr(i);
			}
			updateParameter();
		}
	}

// データ読み書き処理(Load/Save)
	class FileReadWrite implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			FileFilter filter = new FileNameExtensionFilter("VQ1015ファーム","bin");
			
			// Any command other than Load is handled as Save.
			if(e.getActionCommand()=="Load") {
				JFileChooser fc = new JFileChooser(FIRM_DIR);
				fc.addChoosableFileFilter(filter);
				int selected = fc.showOpenDialog(frame);
				if(selected == JFileChooser.APPROVE_OPTION) {
					if(readFile(fc.getSelectedFile())) {
						// Save is enabled only here, so firm_data always holds a file that was
						// read in full before it can be written out.
						file_button[1].setEnabled(true);
					}
				}
			}
			else {
				JFileChooser fc = new JFileChooser(FIRM_DIR);
				fc.addChoosableFileFilter(filter);
				int selected = fc.showSaveDialog(frame);
				if(selected == JFileChooser.APPROVE_OPTION) {
					writeFile(fc.getSelectedFile());
				}
			}
		}
		// ファームファイル読み込み
		public boolean readFile(File file) {
			// A file of any other size is rejected before opening, and the caller leaves Save as
			// it was.
			if(file.length() != FIRM_FILESIZE) return false;
			try {
				FileInputStream fs = new FileInputStream(file);
				fs.read(firm_data);
				fs.close();
				// The next file chooser opens at this path.
				FIRM_DIR = file.getPath();
				for(int i=0; i<3; i++) {
					for(int j=0; j<3; j++) {
						// Masking with 0xff reads each byte as 0..255 rather than a signed
						// -128..127.
						param_ybr[i][j] = (0xff & firm_data[PARAM_POS[i][j]]);
						ybr_value[i][j].setValue(param_ybr[i][j]);
						// Overwriting the defaults makes Reset return to the values of the loaded
						// file instead of the built-in ones.
						DEFAULT_PARAM[i][j] = param_ybr[i][j];
					}
					setLabelStr(i);
				}
				updateParameter();
				return(true);
			} catch(FileNotFoundException e) {
				return(false);
			} catch(IOException e) {
				return(false);
			}
		}
		// ファームファイル書き込み
		public boolean writeFile(File file) {
			for(int i=0; i<3; i++) {
				for(int j=0; j<3; j++) {
					// The casts keep the low eight bits; slider values stay within 0..255, so none
					// are lost.
					firm_data[PARAM_POS[i][j]] = (byte)param_ybr[i][j];
				}
			}
			// 日時データ書き込み
		    SimpleDateFormat df = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss"); 
		    String date_str = df.format(Calendar.getInstance().getTime());
		    byte[] date_byte = new byte[19];
			try {
				date_byte = date_str.getBytes("US-ASCII");
				// The pattern yields exactly 19 ASCII characters, which fill offsets 0x1003 to
				// 0x1015 of the buffer.
				for(int i=0; i<19; i++) firm_data[0x1003+i] = date_byte[i];
			} catch (UnsupportedEncodingException e) {}
			try {
				FileOutputStream fs = new FileOutputStream(file);
				// Writes the whole 32768-byte buffer, so bytes that were not changed keep what the
				// last Load read.
				fs.write(firm_data);
				fs.close();
				return(true);
			} catch(FileNotFoundException e) {
				return(false);
			} catch(IOException e) {
				return(false);
			}
		}
	}
	
// 画像選択時処理
	class SelectPhotoEvent implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			// Coefficients are unchanged, so calc_param is not recomputed, unlike in
			// updateParameter.
			for(int i=0; i<5; i++) {
				String str = photo_choice.getSelectedItem();
				if(str.equals(SAMPLE_NAME[i])) {
					src_image = readImageFile(FILE_DIR+SAMPLE_FILE[i]);
					createRGB(src_image, src_RGB);
					convertRGBtoYBR();
					dst_image = createConvertImage();
					repaint();
				}
			}
		}
	}

// YBR値変更時処理
	class EditValueEvent implements AdjustmentListener {
		private int num = 0;
		public EditValueEvent(int num) {
			this.num = num;
		}
		public void adjustmentValueChanged(AdjustmentEvent e) {
			// The value is stored before the label and image are rebuilt, since both read
			// param_ybr. The event is then handed on to the panel itself.
			param_ybr[num/3][num%3] = e.getValue();
			ybr_value[num/3][num%3].adjustmentValueChanged(e);
			setLabelStr(num/3);
			updateParameter();
		}
	}
	
	class ChangeStrEvent implements ChangeListener {
		public void stateChanged(ChangeEvent e) {
			JRadioButton button = (JRadioButton)(e.getSource());
			// Switching buttons in the group fires changes on both; only the newly selected one
			// acts, so the work runs once.
			if(button.isSelected()) {
				hex_str = false;
				if(button.equals(str_select_button[1]))
					hex_str = true;
				for(int i=0;i<9;i++)
					ybr_value[i/3][i%3].setHexStringFlag(hex_str);
				for(int i=0; i<3; i++) {
					setLabelStr(i);
				}
				repaint();
			}
		}
	}

// パラメータ初期化
	protected void initParameter() {
		for(int i=0; i<9; i++) {
			param_ybr[i/3][i%3] = DEFAULT_PARAM[i/3][i%3];
		}
	}
	
// 画像ファイル読み込み
	public Image readImageFile(String filename) {
		Image img = null;
		try {
			// Resolved against the class loader root, so FILE_DIR names a folder inside the jar or
			// classpath.
			URL url = getClass().getClassLoader().getResource(filename);	// jar内部のURLを取得
			img = ImageIO.read(url);
	    } catch (IOException e) {
			e.printStackTrace();
	    }
		return(img);
	}
	
// 画像ファイル読み込み(URLフルパスで指定)
	public Image readImageURL(String url_str) {
		URL url = null;
		Image img = null;
		try {
			url = new URL(url_str);
		} catch (MalformedURLException e) {
			return null;
		}
		// Uses the applet's own image loader, which returns without waiting for the pixels.
		img = getImage(url);
		return img;
	}

// 画像からRGBデータを取り出す
	protected void createRGB(Image img, int[] rgb) {
		// Copies the top-left IMAGE_WIDTH x IMAGE_HEIGHT area as packed ARGB ints, row by row with
		// a stride of IMAGE_WIDTH; an interrupt leaves whatever was copied so far.
		PixelGrabber grab = new PixelGrabber(img,0,0,IMAGE_WIDTH,IMAGE_HEIGHT,rgb,0,IMAGE_WIDTH);
		try {
			grab.grabPixels();
		} catch (InterruptedException e) {}
	}
	
// RGB原画をYBRに変換
	protected void convertRGBtoYBR() {
		for(int i=0; i<SIZE; i++) {
			Color src_color = new Color(src_RGB[i]);
			int y = (param_ybr[0][0]*src_color.getRed())+(param_ybr[0][1]*src_color.getGreen())+(param_ybr[0][2]*src_color.getBlue());	// Y成分
			int cb = (-param_ybr[1][0]*src_color.getRed())-(param_ybr[1][1]*src_color.getGreen())+(param_ybr[1][2]*src_color.getBlue());	// Cb成分
			int cr = (param_ybr[2][0]*src_color.getRed())-(param_ybr[2][1]*src_color.getGreen())-(param_ybr[2][2]*src_color.getBlue());	// Cr成分
			// The sum of y, cb and cr is scaled by 256, then divided by 65536 below. White with
			// the defaults gives y = 65280, cb = 255, cr = 0, so r = 255, g = 16689240/65536 =
			// 254, and b = 256, which clamps to 255. With inputs limited to 0..255 the largest
			// products stay well within int.
			int r = (256*y + 359*cr);
			int g = (256*y - 88*cb - 183*cr);
			int b = (256*y + 454*cb);
			r /= (256*256);
			g /= (256*256);
			b /= (256*256);
			// Extreme coefficients push results outside one byte, and Color rejects values outside
			// 0..255, so each channel is clamped first.
			if(r>255) r = 255; if(r<0) r = 0;
			if(g>255) g = 255; if(g<0) g = 0;
			if(b>255) b = 255; if(b<0) b = 0;
			Color dst_color = new Color(r, g, b);
			dst_RGB[i] = dst_color.getRGB();
		}
	}
// RGB原画を明るく表示
	protected void convertRGB() {
		for(int i=0; i<SIZE; i++) {
			Color color = new Color(src_RGB[i]);
			// Color.brighter scales each channel up, capped at 255, and keeps alpha.
			Color dst = color.brighter();
			dst_RGB[i] = dst.getRGB();
		}
	}

// 変換イメージ作成
	protected Image createConvertImage() {
		// Reads dst_RGB, so it must follow convertRGBtoYBR to show the current coefficients.
		return(createImage(new MemoryImageSource(IMAGE_WIDTH,IMAGE_HEIGHT,dst_RGB,0,IMAGE_WIDTH)));
	}
	
	class ParamEditPanel extends EditValuePanel {
		protected int num = 0;
		public ParamEditPanel(AdjustmentListener listener, int num) {
			super(listener);
			this.num = num;
		}
		/**
		 * value_name, scroll and value_label come from EditValuePanel. The name sits 4px from the
		 * left, the scrollbar 2px right of it, and the value against the right edge.
		 */
		protected void layoutObject() {
			SpringLayout spring_layout = new SpringLayout();
			this.setLayout(spring_layout);
			spring_layout.putConstraint(SpringLayout.WEST, value_name, 4, SpringLayout.WEST, this);		// 名称
			spring_layout.putConstraint(SpringLayout.WEST, scroll, 2, SpringLayout.EAST, value_name);	// スクロールバー
			spring_layout.putConstraint(SpringLayout.EAST, value_label, 0, SpringLayout.EAST, this);	// 値
			scroll.setPreferredSize(new Dimension(120,14));
		}
	}
	
	class PhotoPanel extends JPanel implements MouseListener {
		boolean show_org = false;
		public PhotoPanel() {
			addMouseListener(this);
		}
		public void paint(Graphics g) {
			super.paint(g);
			if(show_org) {	// 変換前を表示
				// Drawn 32px down, below the row holding the image choice.
				if(src_image != null) g.drawImage(src_image,0,32,null);
			}
			else {	// 変換後を表示
				if(dst_image != null) g.drawImage(dst_image,0,32,null);
			}
		}
		public void mouseClicked(MouseEvent e) {}
		public void mouseEntered(MouseEvent e) {}
		public void mouseExited(MouseEvent e) {
			show_org = false;
			repaint();
		}
		/**
		 * Holding the button shows the original; release or leaving the panel switches back to the
		 * converted image.
		 */
		public void mousePressed(MouseEvent e) {
			show_org = true;
			repaint();
		}
		public void mouseReleased(MouseEvent e) {
			show_org = false;
			repaint();
		}
	}
}
