/*
 * Shows on a Canvas what the runner passes in: size, last pressed and released key codes, last
 * pointer event, the text in record 1 of store temmidlet, and the MIDlet-Version attribute. Key
 * code -5 opens an eight-character TextBox whose OK saves its text to that record, and -7 calls
 * notifyDestroyed.
 */
package com.silverknight;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * STAND-IN: a plain stand-in for the game's MIDlet, which is not part of this project. It only
 * shows what the runner hands it (size, keys, pointer, saved text, a manifest attribute) so that
 * every job of the runner can be tried by hand: Enter opens a TextBox whose OK saves the text in a
 * RecordStore, Esc ends the program.
 */
public class TemMidlet extends MIDlet implements CommandListener {

    private final Command ok = new Command("OK", Command.OK, 1);
    private final Command huy = new Command("Hủy", Command.CANCEL, 1);
    private final ManHinh manHinh = new ManHinh();
    private RecordStore kho;
    private String daLuu = "";
    private TextBox hop;

    protected void startApp() {
        try {
            kho = RecordStore.openRecordStore("temmidlet", true);
            // The store holds one record, id 1, made empty on the first start.
            if (kho.getNumRecords() == 0) kho.addRecord(null, 0, 0);
            byte[] b = kho.getRecord(1);
            daLuu = b == null ? "" : new String(b, "UTF-8");
        } catch (Exception e) {
            daLuu = "(" + e + ")";
        }
        Display.getDisplay(this).setCurrent(manHinh);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        try {
            if (kho != null) kho.closeRecordStore();
        } catch (RecordStoreException ignored) {
        }
    }

    public void commandAction(Command c, Displayable d) {
        if (c == ok) {
            try {
                daLuu = hop.getString();
                byte[] b = daLuu.getBytes("UTF-8");
                kho.setRecord(1, b, 0, b.length);
            } catch (Exception e) {
                daLuu = "(" + e + ")";
            }
        }
        Display.getDisplay(this).setCurrent(manHinh);
        manHinh.repaint();
    }

    private final class ManHinh extends Canvas {
        private int rong, cao, phimNhan, phimTha, chuotX, chuotY;
        private String chuot = "-";

        protected void paint(Graphics g) {
            g.setColor(0x1e2430);
            g.fillRect(0, 0, rong, cao);
            g.setColor(0xf0f0f0);
            String[] dong = {
                "Stand-in MIDlet",
                "sizeChanged: " + rong + "x" + cao,
                "keyPressed: " + phimNhan + "  keyReleased: " + phimTha,
                "pointer: " + chuot + " (" + chuotX + ", " + chuotY + ")",
                "RecordStore: " + daLuu,
                "MIDlet-Version: " + getAppProperty("MIDlet-Version"),
                "Enter: TextBox   Esc: notifyDestroyed",
            };
            for (int i = 0; i < dong.length; i++) g.drawString(dong[i], 8, 8 + i * 20, Graphics.TOP | Graphics.LEFT);
        }

        protected void sizeChanged(int w, int h) {
            rong = w;
            cao = h;
            repaint();
        }

        protected void keyPressed(int keyCode) {
            phimNhan = keyCode;
            if (keyCode == -5) {
                hop = new TextBox("Nhập chữ (tối đa 8)", daLuu, 8, 0);
                hop.addCommand(ok);
                hop.addCommand(huy);
                hop.setCommandListener(TemMidlet.this);
                Display.getDisplay(TemMidlet.this).setCurrent(hop);
            } else if (keyCode == -7) {
                notifyDestroyed();
            }
            repaint();
        }

        protected void keyReleased(int keyCode) {
            phimTha = keyCode;
            repaint();
        }

        protected void pointerPressed(int x, int y) {
            chuotSuKien("pressed", x, y);
        }

        protected void pointerReleased(int x, int y) {
            chuotSuKien("released", x, y);
        }

        protected void pointerDragged(int x, int y) {
            chuotSuKien("dragged", x, y);
        }

        private void chuotSuKien(String loai, int x, int y) {
            chuot = loai;
            chuotX = x;
            chuotY = y;
            repaint();
        }
    }
}
