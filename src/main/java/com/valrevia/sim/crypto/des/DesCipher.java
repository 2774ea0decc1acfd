/*
 * Triple-DES on 16-byte inputs with a 16-byte key, built from single-DES steps that work on arrays
 * holding one bit per byte. encrypt and decrypt each take two 8-byte blocks in turn and run them
 * through three single-DES passes, keyed first, second, first by the key's two halves. Each pass
 * calls generateSubkeys before desCore, so the shared subkey table always matches the pass that is
 * running.
 */
package com.valrevia.sim.crypto.des;

import com.valrevia.sim.crypto.Cipher2;

public final class DesCipher implements Cipher2{
	/**
	 * Holds the 16 round keys of 48 one-bit entries each; every block pass overwrites it.
	 */
	private byte mSubkeys[][];    //16*48
	public DesCipher(){
		this.mSubkeys=new byte[16][48];
	}
	/**
	 * Rotations add up: C and D keep their shifted state, so round i uses the halves after
	 * SHIFTS[0] through SHIFTS[i] have been applied. Only the first 8 key bytes are read.
	 */
	private void generateSubkeys(byte[] key) {
		byte[] byte32 = toBits(key, 64);
		byte[] keyRandom1 = permute(byte32, Cipher2.PC1, 56);
		byte[] tempLeft = new byte[28];
		byte[] tempRight = new byte[28];
		System.arraycopy(keyRandom1, 0, tempLeft, 0, 28);
		System.arraycopy(keyRandom1, 28, tempRight, 0, 28);
		for (int i = 0; i < 16; i++) {
			tempLeft = rotateLeft28(tempLeft, 28, Cipher2.SHIFTS[i]);
			tempRight = rotateLeft28(tempRight, 28, Cipher2.SHIFTS[i]);
			System.arraycopy(tempLeft, 0, keyRandom1, 0, 28);
			System.arraycopy(tempRight, 0, keyRandom1, 28, 28);
			mSubkeys[i] = permute(keyRandom1, Cipher2.PC2, 48);
		}
	}
	/**
	 * Bits come out most significant first. With numBits 4, only the low nibble of bytes[0] is
	 * read, so 0x0B gives 1,0,1,1.
	 */
	private static byte[] toBits(byte[] bytes, int numBits) {
		byte[] bits = new byte[numBits];
		if (numBits == 4) {
			for (int i = 0; i < numBits; i++) {
				bits[i] = (byte) ((bytes[i / 8] >> (3 - i % 8)) & 0x1);
			}
		} else {
			for (int i = 0; i < numBits; i++) {
				bits[i] = (byte) ((bytes[i / 8] >> (7 - i % 8)) & 0x1);
			}
		}
		return bits;
	}
	/**
	 * Shifts pad in place and returns it, so the caller's array changes too; with n = 1, entry 0
	 * moves to entry 27.
	 */
	private static byte[] rotateLeft28(byte[] pad, int width, int n) {
		byte[] rot = new byte[28];
		System.arraycopy(pad, 0, rot, 0, 28);
		System.arraycopy(pad, n, pad, 0, 28 - n);
		System.arraycopy(rot, 0, pad, 28 - n, n);
		return pad;
	}
	/**
	 * Loads data's first 8 bytes, rebuilds the subkeys from key, and returns one forward DES pass.
	 */
	private byte[] cipherBlock(byte[] data, int dataOffset,byte[] key, int keyOffset,byte[] iv){
		byte[] in = new byte[8];
		byte[] blk = new byte[8];
		byte[] des=new byte[8];
		if (iv != null) {
			System.arraycopy(iv, 0, in, 0,  8);
		}
		for (int j = 0; j < 8; j += 8) {
			System.arraycopy(data, 0, blk, 0, 8);
			generateSubkeys(key);
			System.arraycopy(desCore(blk, 0), 0, des, 0, 8);
			System.arraycopy(des, 0, in, 0,  8);
		}
		return des;
	}
	/**
	 * permute returns a fresh array, so xorBytes writes over that copy and sk is left unchanged.
	 */
	private byte[] feistel(byte[] r, byte[] sk) {
        // // expansionPermutation(r) => byte[] er:
		byte[] er =xorBytes(permute(r, Cipher2.E, 48), sk, 48);
		byte[] sn = new byte[1];
		byte[] sbo = new byte[32];
		int row;
		int column;
		int erOffset = 0;
		int sboOffset = 0;
		for (int col = 0; col < 8; col++) {
			// Each 6-bit group picks its row from the outer bits and its column from the middle
			// four, so 1,0,1,1,0,1 gives row 3 and column 6.
			row = (er[erOffset] << 1) + er[erOffset + 5];
			column = (er[erOffset + 1] << 3) + (er[erOffset + 2] << 2)
					+ (er[erOffset + 3] << 1) + er[erOffset + 4];
			sn[0] = Cipher2.S_BOXES[col][row][column];
			System.arraycopy(toBits(sn, 4), 0, sbo, sboOffset, 4);
			erOffset += 6;
			sboOffset += 4;
		}
		return permute(sbo, Cipher2.P, 32);
	}
	/**
	 * Writes the result into a and returns it, so a is changed by the call.
	 */
	private static byte[] xorBytes(final byte[] a, final byte[] b,final int num_bytes) {
		final byte[] result = a;
		for (int i = 0; i < num_bytes; i++) {
			// 两数异或， 相同为0， 不同为1。
			result[i] = (byte) (a[i] ^ b[i]);
		}
		return result;
	}
	// mode 0 runs the rounds forward (encrypt), mode 1 backward (decrypt)
	private byte[] desCore(final byte[] data, final int mode) {
		final byte[] swap = new byte[32];
		byte[] block = permute(toBits(data, 64), Cipher2.IP, 64);
		byte[] left = new byte[32];
		byte[] right = new byte[32];
		System.arraycopy(block, 0, left, 0, 32);
		System.arraycopy(block, 32, right, 0, 32);
		if (mode == 0) {
			for (int i = 0; i < 16; i++) {
				System.arraycopy(right, 0, swap, 0, 32);
				right = xorBytes(feistel(right, mSubkeys[i]), left, 32);
				System.arraycopy(swap, 0, left, 0, 32);
			}
		} else if (mode == 1) {
			for (int i = 15; i >= 0; i--) {
				System.arraycopy(right, 0, swap, 0, 32);
				right = xorBytes(feistel(right, mSubkeys[i]), left, 32);
				System.arraycopy(swap, 0, left, 0, 32);
			}
		}
		// The halves are swapped once more here, which undoes the swap done by the last round.
		System.arraycopy(left, 0, block, 0, 32);
		System.arraycopy(right, 0, block, 32, 32);
		System.arraycopy(block, 0, swap, 0, 32);
		System.arraycopy(block, 32, block, 0, 32);
		System.arraycopy(swap, 0, block, 32, 32);

		block = permute(block, Cipher2.FP, 64);
		final byte[] desResult = new byte[8];
		// Packs the 64 bits back into 8 bytes, most significant bit first.
		for (int i = 0; i < 64; i++) {
			desResult[i / 8] |= block[i] << (7 - i % 8);
		}
		return desResult;
	}
	/**
	 * Same as cipherBlock, but it applies the subkeys in reverse order.
	 */
	private byte[] decipherBlock(byte[] data, int dataOffset,
			byte[] key, int keyOffset,byte[] iv){
		final byte[] out = new byte[8];
		final byte[] des=new byte[8];
		if (iv != null) {
			System.arraycopy(iv, 0, out, 0,  8);
		}
		for (int j = 0; j < 8; j += 8) {
			generateSubkeys(key);
			byte[] blk = new byte[8];
			System.arraycopy(data, 0, blk, 0, 8);
			System.arraycopy(desCore(blk, 1), 0, des, 0, 8);
			System.arraycopy(data, 0, out, 0,  8);
		}
		return des;
	}
	
	/**
	 * Table entries are 1-based, so entry k picks input[k - 1].
	 */
	private static byte[] permute(byte[] input, byte[] keyIndex, int outLen) {
		final byte[] bits = new byte[64];
		final byte[] out = new byte[outLen];
		for (int i = 0; i < outLen; i++) {
			bits[i] = input[keyIndex[i] - 1];
		}
		System.arraycopy(bits, 0, out, 0, outLen);
		return out;
	}
	// two-key triple DES (encrypt, decrypt, encrypt) over two 8-byte blocks
	@Override
	public final byte[] encrypt(byte[] data, int offset, byte[] in,
			int inOffset, int len,byte[] iv) {
		byte[][] tmp = new byte[2][8];
		final byte[] out = new byte[16];
		byte[] blk = new byte[8];
		for (int i = 0; i < 16; i += 8) {
			System.arraycopy(data, i, blk, 0, 8);
			tmp[0] = cipherBlock(blk, 8, in, 0, null);
			byte[] key=new byte[8];
			// Bytes 8 to 15 of the key form the second key; the first and third passes read the
			// first 8 bytes.
			System.arraycopy(in,8,key,0, 8);
			tmp[1] = decipherBlock(tmp[0], 8,key, 0, null);
			System.arraycopy(cipherBlock(tmp[1], 8,in, 0, null), 0, out, i, 8);
			System.arraycopy(out, i, blk, 0, 8);
		}
		return out;
	}
	// two-key triple DES (decrypt, encrypt, decrypt) over two 8-byte blocks
	@Override
	public final byte[] decrypt(byte[] data, int offset, byte[] in,
			int inOffset, int len,byte[] iv) {
		final byte[][] tmp = new byte[2][8];
		byte[] out = new byte[16];
		byte[] blk = new byte[8];
		for (int i = 0; i < 16; i += 8) {
			// Copies the rest of data; decipherBlock reads only its first 8 bytes, which is the
			// current block.
			byte[] rest = new byte[16 - i];
			System.arraycopy(data, i, rest, 0, 16 - i);
			tmp[0] = decipherBlock(rest, 8, in, 0, null);
			byte[] key=new byte[8];
			System.arraycopy(in,8,key,0, 8);
			tmp[1] = cipherBlock(tmp[0], 8,key, 0, null);
			System.arraycopy(out, i, new byte[16 - i], 0, 16 - i);
			System.arraycopy(decipherBlock(tmp[1], 8, in, 0, null), 0, out, i, 8);
			System.arraycopy(data, i, blk, 0, 8);
		}
		return out;
	}
}
