package unnamed;

public class ScreenCanvas extends javax.microedition.lcdui.Canvas {
}
