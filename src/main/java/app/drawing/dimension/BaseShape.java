package app.drawing.dimension;

import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import app.ui.dialog.BinaryIO;
import app.ui.dialog.LimitedInputStream;

import java.io.DataOutputStream;
import java.io.IOException;

public abstract class BaseShape extends Annotation {

    public short lineWidth;

    public BaseShape() {
        super();
    }

    public void setLineWidth(short width) {
        lineWidth = width;
    }

    @Override
    public void readFields(LimitedInputStream stream, GVector2d offset) throws IOException {
        super.readFields(stream, offset);

        // The five values after lineWidth are read only to keep the stream aligned for the subclass.
        // writeFields emits lineWidth alone.
        lineWidth = BinaryIO.readShort(stream);
        // 其余字段读出后不使用
        stream.readByte();
        BinaryIO.readShort(stream);
        BinaryIO.readShort(stream);
        stream.readByte();
        stream.readByte();
    }

    @Override public void writeFields(DataOutputStream stream, Origin offset) throws IOException {
        super.writeFields(stream, offset);

        BinaryIO.writeShort(stream, lineWidth);
    }
}
