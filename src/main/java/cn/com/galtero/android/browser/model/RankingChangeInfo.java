/*
 * Plain holder for a total, brand and province rank plus the change in each, all 0 until set.
 */
package cn.com.galtero.android.browser.model;

/**
{"code":0,"data":{"rankingAsc":6,"ranking":2,"provinceRankingAsc":1,"provinceRanking":8,"brandRankingAsc":4,"brandRanking":1},"msg":"ok"}
 *
 **/
public class RankingChangeInfo {
	private int rank;  //改变后总排名
	/**
	 * Each Asc field pairs with the rank field above it: rank 2 with rankAsc 6 reads as a rise to
	 * rank 2, and rankAsc -3 would read as a fall.
	 */
	private int rankAsc;//与之间的排名相比较  大于0则升，小于0则降
	private int brandRank; //改变后品牌排名
	private int brandRankAsc; //与之间的品牌排名相比较  大于0则升，小于0则降
	private int provinceRank; //改变后省排名
	private int provinceRankAsc; //与之间的省品牌排名相比较  大于0则升，小于0则降
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public int getRankAsc() {
		return rankAsc;
	}
	public void setRankAsc(int rankAsc) {
		this.rankAsc = rankAsc;
	}
	public int getBrandRank() {
		return brandRank;
	}
	public void setBrandRank(int brandRank) {
		this.brandRank = brandRank;
	}
	public int getBrandRankAsc() {
		return brandRankAsc;
	}
	public void setBrandRankAsc(int brandRankAsc) {
		this.brandRankAsc = brandRankAsc;
	}
	public int getProvinceRank() {
		return provinceRank;
	}
	public void setProvinceRank(int provinceRank) {
		this.provinceRank = provinceRank;
	}
	public int getProvinceRankAsc() {
		return provinceRankAsc;
	}
	public void setProvinceRankAsc(int provinceRankAsc) {
		this.provinceRankAsc = provinceRankAsc;
	}

}
