package com.galvezo.video;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.util.NalUnitUtil;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.util.Collections;
import java.util.List;

/**
 * H265 configuration data.
 */
public final class HevcConfig {

    /**
     * The size of NAL unit length field in bytes.
     */
    public final int nalUnitLengthFieldLength;

    /**
     * Initialization data (NAL units prefixed with start codes), or null if there are none.
     */
    public final List<byte[]> initializationData;

    /**
     * Parses {@link HevcConfig} from configuration data.
     *
     * @param data A {@link ParsableByteArray}, whose position is set to the start of the
     *     HEVCDecoderConfigurationRecord.
     * @return A {@link HevcConfig} containing NAL units.
     * @throws ParserException If the data could not be parsed.
     */
    public static HevcConfig parse(ParsableByteArray data) throws ParserException {
        try {

            //跳过前 21 个字节，之后的字节包含长度配置
            data.skipBytes(21);

            //与 0x03 相与，拿到最后两位值
            //nalUnitLengthFieldLength 表示 NAL 单元长度字段的字节数：00 表示1字节；01表示2字节；10表示3字节；11表示4字节
            int nalUnitLengthFieldLength = (data.readUnsignedByte() & 0x03) + 1;

            // The records are walked twice: this pass only adds up the output size so the buffer
            // is allocated once, and csdStartPosition lets the second pass rewind to the first
            // array.
            int numberOfArrays = data.readUnsignedByte();
            int csdLength = 0;
            int csdStartPosition = data.getPosition();
            for (int i = 0; i < numberOfArrays; i++) {
                data.skipBytes(1); // completeness (1), nal_unit_type (7)
                int nalUnitCount = data.readUnsignedShort();
                for (int j = 0; j < nalUnitCount; j++) {
                    int nalUnitLength = data.readUnsignedShort();
                    // Each NAL unit is stored behind its own start code, so two units of 20 and 8
                    // bytes give 4 + 20 + 4 + 8 = 36. This literal 4 must equal
                    // NAL_START_CODE.length in the copy pass, or the buffer size is wrong.
                    csdLength += 4 + nalUnitLength; // Start code and NAL unit.
                    data.skipBytes(nalUnitLength);
                }
            }

            //拿到总长度之后，把所有 NAL 单元（带起始码）拷贝到一个 buffer 中
            byte[] buffer = new byte[csdLength];
            int bufferPosition = 0;
            // The second pass must read exactly the same fields in the same order as the first, or
            // bufferPosition drifts from csdLength.
            data.setPosition(csdStartPosition);
            for (int i = 0; i < numberOfArrays; i++) {
                data.skipBytes(1); // completeness (1), nal_unit_type (7)
                int nalUnitCount = data.readUnsignedShort();
                for (int j = 0; j < nalUnitCount; j++) {
                    int nalUnitLength = data.readUnsignedShort();
                    System.arraycopy(
                            NalUnitUtil.NAL_START_CODE,
                            0,
                            buffer,
                            bufferPosition,
                            NalUnitUtil.NAL_START_CODE.length);
                    bufferPosition += NalUnitUtil.NAL_START_CODE.length;
                    System.arraycopy(
                            data.getData(), data.getPosition(), buffer, bufferPosition, nalUnitLength);
                    bufferPosition += nalUnitLength;
                    data.skipBytes(nalUnitLength);
                }
            }
            // Every NAL unit adds at least 4 bytes, so csdLength is 0 only when there are no NAL
            // units at all. That case yields null, not an empty list.
            List<byte[]> initializationData = csdLength == 0 ? null : Collections.singletonList(buffer);
            return new HevcConfig(initializationData, nalUnitLengthFieldLength);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw ParserException.createForMalformedContainer("Error parsing HEVC config", e);
        }
    }

    private HevcConfig(List<byte[]> initializationData, int nalUnitLengthFieldLength) {
        this.initializationData = initializationData;
        this.nalUnitLengthFieldLength = nalUnitLengthFieldLength;
    }
}
