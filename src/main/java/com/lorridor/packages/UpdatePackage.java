/*
 * Writes and reads update packages. compress writes a 4-byte marker as plain bytes, then
 * LZH-encodes a body made of the identification string, the size-prefixed description, the
 * size-prefixed pak, the index without a size prefix, and a little-endian CRC32 of all earlier
 * body bytes. decompress checks the marker, decodes the whole rest into memory, checks the
 * identification, reads the description into the description field and then the pak, takes what
 * remains minus 4 bytes as the index, and checks the CRC before writing any file. The description
 * field is read by compress and replaced by decompress.
 */
package com.lorridor.packages;

import com.lorridor.compress.Lzhuf;
import com.lorridor.utils.NonNull;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

public class UpdatePackage {

    @NonNull
    private static final String PACK_IDENTIFICATION = "(((UNIS-update-package, version 01.01)))";
    @NonNull
    private static final String MY_LZH = "PElz";

    private byte[] description = new byte[0];

    /**
     * Distribution package format (after the LZH identifier, LZH compressed):
     *
     * [package identification]
     * [file size][file description]
     * [file size][         .pak    ]
     * [content of index ]
     * [CRC32]
     *
     */
    public UpdatePackage(){

    }

    /**
     * The whole body is built in memory first because its CRC must be appended before compression
     * starts.
     */
    public void compress(OutputStream outputStream, InputStream pakStream, InputStream indexStream) throws IOException {
        CRC32 crc32 = new CRC32();

        // write LZH identifier
        outputStream.write(MY_LZH.getBytes());

        ByteArrayOutputStream temp = new ByteArrayOutputStream();

        // write package identification
        writeBuffer(temp,PACK_IDENTIFICATION.getBytes(),crc32);

        // write description
        ByteArrayInputStream descriptionStream = new ByteArrayInputStream(description);
        writeFileTo(descriptionStream, temp, crc32);
        descriptionStream.close();

        // write file content of distribution package
        writeFileTo(pakStream, temp, crc32);

        // write file content of distribution package index
        copyStreamToStream(indexStream, temp, crc32);

        // write CRC32 of all file content
        byte[] crc = new byte[4];
        // The CRC is stored little-endian, e.g. 0x12345678 is written as the bytes 78 56 34 12.
        long crcValue = crc32.getValue();
        crc[0] = (byte)(crcValue & 0xFF);
        crc[1] = (byte)((crcValue & 0xFF00) >> 8);
        crc[2] = (byte)((crcValue & 0xFF0000) >> 16);
        crc[3] = (byte)((crcValue & 0xFF000000) >> 24);
        temp.write(crc);

        // compress content
        ByteArrayInputStream inputStream = new ByteArrayInputStream(temp.toByteArray());
        // Only the body is encoded; the marker written earlier stays uncompressed so decompress
        // can check it first.
        Lzhuf lzh = new Lzhuf(inputStream,outputStream);
        lzh.encode();

    }

    private void writeBuffer(OutputStream outputStream, byte[] data, Checksum crc32) throws IOException{
        outputStream.write(data);
        crc32.update(data, 0, data.length);
    }

    public void decompress(InputStream inputStream, String pakName) throws UpdatePackageException, IOException {
        // read header
        byte[] lzhheader = new byte[4];
        // The first 4 bytes are read raw and compared with the marker before any decoding.
        inputStream.read(lzhheader, 0, 4);

        // if it is not LZH, report invalid format
        if(!MY_LZH.equals(new String(lzhheader))){
            throw new UpdatePackageException("Corrupted update package. Unknown LZH header");
        }

        inputStream.mark(0);

        // decompress file
        ByteArrayOutputStream tempStream = new ByteArrayOutputStream();
        Lzhuf lzh = new Lzhuf(inputStream, tempStream);
        // Decoding consumes the rest of the input into memory, so the header and size checks below
        // work on the decoded array.
        lzh.decode();
        byte[] decompressedArray = tempStream.toByteArray();
        ByteArrayInputStream newInputStream = new ByteArrayInputStream(decompressedArray);
        BufferedInputStream rdr = new BufferedInputStream(newInputStream);

        // check identification header
        byte[] buff = new byte[PACK_IDENTIFICATION.length()];
        int cnt  = rdr.read(buff);
        if(cnt != buff.length) {
            throw new UpdatePackageException("Corrupted update package. Cannot read the header.");
        }

        if(!PACK_IDENTIFICATION.equals(new String(buff))) {
            throw new UpdatePackageException("Corrupted update package. Unknown header:"+
                    new String(buff));
        }
        // calculate crc32 to check content
        CRC32 crc32 = new CRC32();
        // The CRC covers every decoded byte except the trailing 4, which is exactly what compress
        // fed to its checksum: the identification, size prefixes and contents.
        crc32.update(decompressedArray, 0, decompressedArray.length - 4);

        // read description, pak and index
        byte[] fileContent = readNextFile(rdr);

        description = fileContent;

        byte[] pakContent = readNextFile(rdr);

        // The index has no size prefix, so its length is everything left after the pak minus the 4
        // CRC bytes; fewer than 4 bytes left means the package is cut short.
        int available = rdr.available()-4;
        if(available < 0) {
            throw new UpdatePackageException("Corrupted update package. Unexpected end of package.");
        }

        fileContent = new byte[available];
        cnt = rdr.read(fileContent, 0, fileContent.length);

        // read crc32 checksum
        byte[] crc = new byte[4];
        cnt = rdr.read(crc);
        if(cnt != 4) {
            throw new UpdatePackageException("Corrupted update package. Unexpected end of package.");
        }

        // check crc32 checksum of contents
        long crcValue =(crc[3] << 24) & 0xFF000000L | (crc[2] << 16) & 0xFF0000 |
                (crc[1] << 8) & 0xFF00 | (crc[0]) & 0xFF;
        // A mismatch throws before anything is written, so corrupt packages leave existing files
        // untouched.
        if(crcValue != crc32.getValue()) {
            throw new UpdatePackageException("Corrupted update package. CRC32 does not match.");
        }

        saveContentToFile(pakContent, pakName);
        // The index is written next to the pak as pakName plus ".Index".
        saveContentToFile(fileContent, pakName+".Index");

        rdr.close();
    }

    private void saveContentToFile(byte[] fileContent, String fileName) throws IOException {
        File f = new File(fileName);
        // Any existing file is deleted first; FileOutputStream would truncate it anyway.
        f.delete();

        // save content to file
        FileOutputStream fos = new FileOutputStream(f);
        fos.write(fileContent);
        fos.flush();
        fos.close();
    }

    private void writeFileTo(InputStream sourceFile, OutputStream packageOutputStream, Checksum crc32) throws IOException {

        byte[] size = new byte[4];
        // The size prefix is whatever available() reports before copying; for the description's
        // ByteArrayInputStream that is its full length.
        int cnt = sourceFile.available();
        // write size of file, or file description
        size[3] = (byte)((cnt & 0xFF000000) >> 24);
        size[2] = (byte)((cnt & 0xFF0000) >> 16);
        size[1] = (byte)((cnt & 0xFF00) >> 8);
        size[0] = (byte)(cnt & 0xFF);
        writeBuffer(packageOutputStream, size, crc32);
        // write file content
        copyStreamToStream(sourceFile, packageOutputStream, crc32);

    }

    private void copyStreamToStream(InputStream in, OutputStream out, Checksum crc32) throws IOException {
        byte[] buffer = new byte[256];
        int bytesRead = -1;
        // Reading runs until end of stream, and every copied chunk is added to the CRC in the same
        // order it is written.
        while ((bytesRead = in.read(buffer)) > -1) {
            out.write(buffer, 0, bytesRead);
            crc32.update(buffer, 0, bytesRead);
        }
    }

    private byte[] readNextFile(InputStream rdr) throws IOException, UpdatePackageException {
        byte[] size = new byte[4];
        // read size of file
        int cnt  = rdr.read(size,0,4);
        if(cnt != 4) {
            throw new UpdatePackageException("Corrupted update package. Unexpected end of package.");
        }
        // prepare size of file
        long length = (size[3] << 24) & 0xFF000000L | (size[2] << 16) & 0xFF0000 |
                (size[1] << 8) & 0xFF00 | (size[0]) & 0xFF;
        // A declared length larger than the remaining bytes is rejected before the array is
        // allocated.
        if(length > rdr.available()) {
            throw new UpdatePackageException("Corrupted update package. Unexpected end of package.");
        }
        byte result[] = new byte[(int) length];
        // read file content
        cnt = rdr.read(result);
        if(cnt != result.length) {
            throw new UpdatePackageException("Corrupted update package. Unexpected end of package.");
        }
        return result;
    }

    /**
     * Set the description before compress; decompress overwrites it with the description read from
     * the package.
     */
    public void setDescription(byte[] decription){
        this.description = decription;
    }

    public byte[] getDescription(){
        return this.description;
    }

}
