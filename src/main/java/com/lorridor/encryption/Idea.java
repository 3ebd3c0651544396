package com.lorridor.encryption;

/**
 * This class is a Java implementation of the
 * IDEA Algorithm.
 **/



public class Idea
{
    /**
     * 16-byte key derived from usks. It stays null when usks is null, and Decr then skips
     * decryption.
     */
    private byte[] uks;
    private int[]  eks;
    private int[]  dks;
    private int[]  crc;

    /**
     * Chaining state carried between calls. Encr XORs each plaintext block with the previous
     * ciphertext block, and Decr XORs each decrypted block with it. Both start at zero and both
     * methods update them, so one instance should not mix an encryption and a decryption stream
     * unless f0 and f1 are reset.
     */
    public long f0 = 00;
    public long f1 = 00;

    // Codage Radix64
    private byte[] ekr;
    private byte[] dkr;

    /************************************************************************

        initialisation des sous-cles de chiffrement et de dechiffrement

        usid = identificateur de l'utilisateur (non utilise dans la presente
               implementation)

        usks = mot-cle de l'utilisateur

    ************************************************************************/

    public Idea ( String usid, String usks )
    {
        initSubKeys(usid, usks);
    }

    /**
     * Builds the 52 encryption and decryption subkeys, the Radix64 tables and the CRC table. With
     * a null usks only the CRC table is built. An empty usks throws ArithmeticException from the
     * modulo on its length.
     */
    public void initSubKeys(String usid, String usks)
    {
        int i = 0;
        int j = 0;
        int k = 0;
        int l = 0;
        int m = 0;
        int n = 0;
        int o = 42;
        int p = 0;
        int q = 0;
        int r = 0;

        // *** genere la table de crc ***

        crc = new int[256];

        if ( usks != null)
        {
            // *** genere les valeurs de depart ***

            uks = new byte[16];
            eks = new int [52];
            dks = new int [52];
            ekr = new byte[128];
            dkr = new byte[128];
            char cc;
            // 64 passes fold usks into 16 bytes, so each byte is XORed four times. Only the first
            // 64 characters count, and shorter keys repeat. i steps as i*134775813+1 with int
            // overflow.
            while (j < 64)
            {
                // *** genere le vecteur d'initialisation ***

                i = ( i * 134775813 ) + 1;
                cc = usks.charAt ( j % usks.length ( ) );
                uks[j % 16] ^= (byte) ( cc ^ (byte) i );
                j++;
            }

            // *** passe 1: les 8 premiers groupes de 16 bits de la cle courante
            //              sont les 128 bits de la cle ***

            while (k < 8)
            {
                // *** genere les valeurs de depart ***
                eks[k] = ( uks[k << 1] & 255 ) << 8 | uks[1 + (k << 1)] & 255;
                k++;
            }

            // *** passe 2: les 8 premiers groupes de 16 bits de la cle courante
            //              sont obtenus par une rotation de 25 bits par rapport
            //              a la cle de base. Cette rotation est effectuee
            //              iterativement par rotation de 9 bits sur la cle de
            //              base de la passe 1 ***

            while (k < 52)
            {
                // Each step writes eks[m+l+7] from the words at m+(l&7) and m+((l+1)&7). First
                // step: l=1, m=0 gives eks[8] = (eks[1]<<9 | eks[2]>>>7) & 0xffff. When l reaches
                // 8, the write lands at eks[m+15] from eks[m] and eks[m+1]; then m advances by 8
                // and l wraps to 0, so each group of eight is built from the one before.
                l++;

                // *** cree une rotation pour la cle courante ***

                eks[m + l + 7] = ( eks[ m + (l & 7)] << 9 | eks[ m + (l + 1 & 7)] >>> 7) & 0xffff;

                m += l & 8;
                l &= 7;
                k++;
            }

            // *** initialise les cles de dechiffrement **

            dks[48] = inv ( eks[n++]);
            // The decryption schedule takes the encryption subkeys in reverse round order.
            // Multiplicative keys become inverses modulo 65537 and additive keys become negatives.
            // Negatives are not masked, since cip uses only their low 16 bits.
            dks[49] = - eks[n++];
            dks[50] = - eks[n++];
            dks[51] = inv ( eks[n++]);
            o = 42 ;

            while (o >= 0)
            {
                dks[o+4] =   eks[n++];
                dks[o+5] =   eks[n++];
                dks[o+0] = inv(eks[n++]);

                // Except for the last group (o == 0), the two additive keys are swapped, to match
                // the swap of x1 and x2 at the end of each encryption round.
                if ( o > 0 )
                {
                    dks[o+2] = -eks[n++];
                    dks[o+1] = -eks[n++];
                }
                else
                {
                    dks[o+1] = -eks[n++];
                    dks[o+2] = -eks[n++];
                }

                dks[o+3] = inv(eks[n++]);

                o -= 6 ;
            }

            // *** genere les Caracteres devant etre utilises dans
            //     l'encodage Radix64 ***

            while (p < 128)
            {
                // Values 0 to 85 map onto four runs of characters, and 86 to 127 are marked -1.
                // dkr below is the inverse: ekr[9] = 47 and dkr[47] = 9.
                if (p >= 0 && p <= 8 )
                    ekr[p] = (byte) (p + 33);
                else if ( p >= 9 && p <= 19 )
                    ekr[p] = (byte) (p + 38);
                else if ( p >= 20 && p <= 22 )
                    ekr[p] = (byte) (p + 40);
                else if ( p >= 23 && p <= 85 )
                    ekr[p] = (byte) (p + 41);
                else
                    ekr[p] = (byte) -1;

                p++;
            }

            // *** genere les Caracteres devant etre utilises dans le
            //     decodage Radix64 ***

            while (q < 128)
            {
                if ( q >= 33 && q <= 41)
                    dkr[q] = (byte)(q - 33);
                else if ( q >= 47 && q <= 57)
                    dkr[q] = (byte)(q - 38);
                else if ( q >= 60 && q <= 62 )
                    dkr[q] = (byte)(q - 40);
                else if ( q >= 64 && q <= 126 )
                    dkr[q] = (byte)(q - 41);
                else
                    dkr[q] = (byte)-1;

                q++;
            }

        }

        // Table for an MSB-first CRC with generator 0x4c11db7; each entry is the CRC of one byte
        // placed in the top 8 bits. It is built even when usks is null, so crc() works on any
        // instance.
        while ( r < 256)
        {
            int s = r << 24;
            for (int t = 0; t < 8; t++)
                s = ( s & 0x80000000 ) != 0 ? s << 1 ^ 0x4c11db7 : s << 1;

            crc[r++] = s;
        }
    }



    /************************************************************************

        dechiffrement de tableau de donnee en entree

        inda = table en entree
        len  = taille du tableau en entree

    ************************************************************************/

    public byte[] Decr(byte[] inda, int len)
    {
        //////////////////////////////////////////////
        // Length of input array is not a multiple
        // of 8 or is less than 8 bytes
        //////////////////////////////////////////////

        if (len < 8 || len % 8 != 0)
           return null;

        // Decrypts in place, so inda ends up holding plaintext. Returns null when len is not a
        // positive multiple of 8, when the stored length does not fit, or when the CRC differs
        // (for example with a wrong key).
        long i4,i5;
        long ot1,ot2;

        //////////////////////////////////////////////
        // Decode input array
        //////////////////////////////////////////////

        if (this.uks != null)
        {
           // Without a key, the header and payload are read as they stand.
           for (int i = 0; i < len; i += 8)
           {
              // The ciphertext block is saved before cip overwrites it, because it is the chaining
              // value for the next block. Bytes are read little-endian; sign extension from byte 3
              // reaches only the upper long bits, which the byte casts drop.
              i4 = ((long)(inda[i+0] & 255)       |
                    (long)(inda[i+1] << 8) & 65535L       |
                    (long)(inda[i+2] << 16) & 16777215L   |
                    ((long)inda[i+3] << 24));

              i5 = ((long)(inda[i+4] & 255)       |
                    (long)(inda[i+5] << 8) & 65535L       |
                    (long)(inda[i+6] << 16) & 16777215L   |
                    ((long)inda[i+7] << 24));

              // cip reads all 8 input bytes before writing, so inda can be both source and target.
              cip(inda, i, inda, i, dks);
	      inda[i+0] ^= (byte)(f0) & 0xff;
	      inda[i+1] ^= (byte)(f0 >> 8) & 0xff;
	      inda[i+2] ^= (byte)(f0 >> 16) & 0xff;
	      inda[i+3] ^= (byte)(f0 >> 24) & 0xff;
	      inda[i+4] ^= (byte)(f1) & 0xff;
	      inda[i+5] ^= (byte)(f1 >> 8) & 0xff;
	      inda[i+6] ^= (byte)(f1 >> 16) & 0xff;
	      inda[i+7] ^= (byte)(f1 >> 24) & 0xff;
	      f0 = i4;
	      f1 = i5;
           }
       }

       //////////////////////////////////////////////
       // Decode original length field
       // We already know this is at least 8 bytes.
       //////////////////////////////////////////////

       ot1 = inda[0] << 24 |
                   inda[1] << 16 & 0x00ff0000 |
                   inda[2] <<  8 & 0x0000ff00 |
                   inda[3] & 0x000000ff;

       // The header holds the plaintext length in bytes 0..3 and the CRC in 4..7, both big-endian.
       // ot1 is built as an int, so a length with the top bit set comes out negative and fails the
       // check.
       ot2 = inda[4] << 24 |
                   inda[5] << 16 & 0x00ff0000 |
                   inda[6] <<  8 & 0x0000ff00 |
                   inda[7] & 0x000000ff;

       //////////////////////////////////////////////
       // Check if original_length makes sense.
       //////////////////////////////////////////////

       if (8 * ((len - 8 ) / 8) - ot1 < 0 ||
                8 * ((len - 8 ) / 8) - ot1 > 7)
              return null;


       //////////////////////////////////////////////
       // Extract ot1 bytes from position 8
       //////////////////////////////////////////////

       byte[] ouda = new byte[(int)ot1];

       // The check accepts ot1 only from len-15 to len-8; for len = 24, ot1 must be 9..16. Because
       // ot1 never exceeds len - 8, the loop copies everything in one pass.
       int count = 0;

       while ( ot1 > 0 )
       {
           int cp = ( ot1 > 2147483632 ) ? 2147483632 : (int)ot1;
           System.arraycopy( inda, 8 + count , ouda, count, cp);
           count += cp ;
           ot1 -= cp;
       }

       //////////////////////////////////////////////
       // Check CRC
       //////////////////////////////////////////////

       if (ot2 != (long)crc(ouda, -1, 0, ouda.length))
          return null;

       return ouda;
    }



    /************************************************************************

        chiffrement de tableau de donnee en entree

        inda = table en entree
        len  = taille du tableau en entree

    ************************************************************************/

    public byte[] Encr(byte[] inda, int len)
    {
        // Output is the 8-byte header plus len rounded up to a multiple of 8: len = 13 gives 16 +
        // 8 = 24, and len = 0 gives 8. The header is encrypted with the data because the loop
        // starts at 0. Needs a non-null usks and at least len bytes in inda.
        long oule = (((len + 7) / 8) << 3) + 8;
        // CRC of the plaintext, checked by Decr after decryption.
        long oucr = (long)crc(inda, -1, 0, len);

        byte[] ouda = new byte[(int)oule];

        ouda[0] = (byte) ((len >> 24) & 0xff) ;
        ouda[1] = (byte) ((len >> 16) & 0xff) ;
        ouda[2] = (byte) ((len >>  8) & 0xff) ;
        ouda[3] = (byte) ((len)       & 0xff) ;

        ouda[4] = (byte) ((oucr >> 24) & 0xff) ;
        ouda[5] = (byte) ((oucr >> 16) & 0xff) ;
        ouda[6] = (byte) ((oucr >>  8) & 0xff) ;
        ouda[7] = (byte) ((oucr)       & 0xff) ;

        System.arraycopy(inda, 0, ouda, 8, len);

        //////////////////////////////////////////
        // Initialize padding bytes
        //////////////////////////////////////////

        if (oule > len + 8)
        {
           // Zero padding, which Decr drops using the stored length.
           for (int i = len + 8; i < oule; i++)
              ouda[i] = 0;
        }

        for (int i = 0; i < oule; i += 8)
        {
           ouda[i+0] ^= (byte)(f0) & 0xff;
           ouda[i+1] ^= (byte)(f0 >> 8) & 0xff;
           ouda[i+2] ^= (byte)(f0 >> 16) & 0xff;
           ouda[i+3] ^= (byte)(f0 >> 24) & 0xff;
           ouda[i+4] ^= (byte)(f1) & 0xff;
           ouda[i+5] ^= (byte)(f1 >> 8) & 0xff;
           ouda[i+6] ^= (byte)(f1 >> 16) & 0xff;
           ouda[i+7] ^= (byte)(f1 >> 24) & 0xff;
           cip(ouda, i, ouda, i, eks);
           // The ciphertext just written becomes the next chaining value, read little-endian as in
           // Decr.
           f0 = ((long)(ouda[i+0] & 255)       |
                     (long)(ouda[i+1] << 8) & 65535L       |
                     (long)(ouda[i+2] << 16) & 16777215L   |
                     ((long)ouda[i+3] << 24));

           f1 = ((long)(ouda[i+4] & 255)       |
                     (long)(ouda[i+5] << 8) & 65535L       |
                     (long)(ouda[i+6] << 16) & 16777215L   |
                     ((long)ouda[i+7] << 24));
        }

        return ouda;
    }



    /************************************************************************

        Calcule un CRC (Cyclic Redundancy Check) sur les octets indiques.

        indo - reference du tableu des octets devant etre traites.

        crca - CRC precedent: -1 si c'est le premier.

        scof - decalage dans le tableau indo du premier octet devant etre
               lu

        sleg - nombre d'octets devant etre traits

        Renvoi le nouveau CRC.

    ************************************************************************/

    private int crc(byte[] indo, int crca, int scof, int sleg)
    {
        int c = 0;

        // The caller supplies the start value (-1 here), and no final XOR is applied. Sign
        // extension of indo[c] touches only bits above the low 8, which the mask drops.
        for (c = scof; c < scof + sleg; c++)
            crca = crca << 8 ^ this.crc[(crca >>> 24 ^  indo[c]) & 255];

        return crca;
    }




    /************************************************************************

        multiplie les nombres mul1 et mul2 modulo 65537 (la valeur 0
        representant 65536), resultat sur 16 bits.

    ************************************************************************/

    private static int mul(int mul1, int mul2)
    {
        mul1 &= 65535;
        mul2 &= 65535;

        // 0 stands for 65536, which is -1, so 65536*b is -b, which is 1-b after masking: mul(0, 2)
        // = 65535, and 131072 mod 65537 = 65535.
        if (mul1 == 0) return 1 - mul2 & 0xffff;
        if (mul2 == 0) return 1 - mul1 & 0xffff;

        // The product can exceed Integer.MAX_VALUE; the unsigned shift and the mask read it as an
        // unsigned 32-bit value.
        int low = mul1 * mul2;

        mul1 = low >>> 16;

        mul2 = low & 0xffff;

        // Since 65536 is -1, hi*65536 + lo is lo - hi. When lo < hi, adding 65537 equals adding 1
        // modulo 2^16.
        return (mul2 - mul1 + (mul2 < mul1 ? 1 : 0)) & 0xffff;
    }


    // inverse multiplicatif de inin modulo 65537
    private static int inv(int inin)
    {
        inin &= 0xffff;

        // 0 (meaning 65536, that is -1) and 1 are their own inverses. The rest is extended Euclid
        // on 65537 and inin: inv(2) = 32769, since 2*32769 = 65538, which is 1.
        if ( inin <= 1 )
            return inin ;

        int f = 0x10001/inin;
        int t1,t0 = 0x10001%inin ;

        if (t0 == 1)
            return 1 - f & 0xffff;

        t1 = 1 ;

        while (true)
        {
            int q = inin/t0;
            inin %= t0;
            t1 += q*f;

            if (inin == 1)
                return t1 & 0xffff;

            q = t0/inin;
            t0 %= inin;
            f += q*t1;

            if (t0 == 1)
                return 1 - f & 0xffff;
        }
    }



    /************************************************************************

        encode a 8-bytes block using the subkeys contained in xkey

        inda = table en entree
        inof = decalage d'initialisation du tableau en entree
        ouda = table en sortie
        ouof = decalage d'initialisation du tableau en sortie
        xkey = reference de la liste des sous-cles

        fonction reservee au chiffrement/dechiffrement

    ************************************************************************/

    private static void cip(byte[] inda, int inof, byte[] ouda, int ouof, int[] xkey)
    {
        int i = 0;
        int r = 0;

        // Reads four 16-bit words little-endian. Sign extension can leave upper bits set, but only
        // the low 16 bits matter, because mul masks its inputs and addition and XOR never carry
        // downward.
        int x0 = inda[inof++];
        x0 &= ~0xff00;

        x0 |= inda[inof++] << 8;
        int x1 = inda[inof++];
        x1 &= ~0xff00;

        x1 |= inda[inof++] << 8;
        int x2 = inda[inof++];
        x2 &= ~0xff00;

        x2 |= inda[inof++] << 8;
        int x3 = inda[inof++];
        x3 &= ~0xff00;

        x3 |= inda[inof] << 8;
        // Eight rounds of six subkeys, then four for the output step: 52 in all.
        for (r = 0; r < 8; r++)
        {
            x0 = mul(x0, xkey[i++]);
            x1 += xkey[i++];
            x2 += xkey[i++];
            x3 = mul(x3, xkey[i++]);

            int t2 = x2;
            x2 = mul(x0 ^ x2, xkey[i++]);

            int t1 = x1;
            x1 = mul((x1 ^ x3) + x2, xkey[i++]);
            x2 += x1;
            x0 ^= x1;
            x3 ^= x2;
            x1 ^= t2;
            x2 ^= t1;
        }

        x0 = mul(x0, xkey[i++]);

        // Undoes the last round's swap of x1 and x2 before the output additions.
        int t2 = x1;
        x1 = x2 + xkey[i++];
        x2 = t2 + xkey[i++];
        x3 = mul(x3, xkey[i]);

        // Written little-endian, keeping only the low 16 bits of each word.
        ouda[ouof++] = (byte) x0;
        ouda[ouof++] = (byte) (x0 >> 8);
        ouda[ouof++] = (byte) x1;
        ouda[ouof++] = (byte) (x1 >> 8);
        ouda[ouof++] = (byte) x2;
        ouda[ouof++] = (byte) (x2 >> 8);
        ouda[ouof++] = (byte) x3;
        ouda[ouof]   = (byte) (x3 >> 8);

        return ;
    }
}
