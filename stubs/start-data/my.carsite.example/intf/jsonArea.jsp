{"areas":[{"areaCode":"440000","areaName":"广东","areapy":"G","citys":[{"cityCode":"440100","cityName":"广州"},{"cityCode":"440300","cityName":"深圳"}]}]}
